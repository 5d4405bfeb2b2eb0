/*
 * Shows a non-cancellable update prompt built from an UpdateContentResponse and logs analytics
 * events along the way. onCreate sizes the window, fills the title and button text with string
 * fallbacks and renders the HTML body, then calls updateButtons. updateButtons chooses the layout
 * from the force flag and wires the main button. An event is recorded on each show, on the chosen
 * update type and on each user action.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.taldazo.note18.R
import com.taldazo.note18.network.response.UpdateContentResponse
import app.util.AnalysisUtils
import app.util.AppUtils
import listener.NoDoubleClickListener

class UpdateDialog(context: Context, private val updateModel: UpdateContentResponse) : Dialog(context, R.style.b) {

    private lateinit var btnAlwaysShow: TextView
    private lateinit var btnRight: TextView
    private lateinit var title: TextView
    private lateinit var tvContent: TextView
    private lateinit var pbUpdate: ProgressBar
    private lateinit var tvPercent: TextView

    /**
     * A forced update hides the cancel button and shows the progress views only when downloadApk
     * is set; a normal update shows cancel and hides progress. On a main-button click an empty url
     * just dismisses. Without downloadApk the url is opened through AppUtils.openUrl. The dialog
     * closes only for a normal update, because a forced one cannot be cancelled and has no cancel
     * button.
     */
    private fun updateButtons() {
        val updatedLabel: String
        if (updateModel.foreceUpdate) {
            btnRight.visibility = View.GONE
            updatedLabel = "强制升级"
            if (updateModel.downloadApk) {
                pbUpdate.visibility = View.VISIBLE
                tvPercent.visibility = View.VISIBLE
            }
        } else {
            btnRight.visibility = View.VISIBLE
            pbUpdate.visibility = View.GONE
            tvPercent.visibility = View.GONE
            updatedLabel = "普通升级"
        }
        AnalysisUtils.onEventObject("upgrade", "update_force", updatedLabel)
        btnAlwaysShow.setOnClickListener(object : NoDoubleClickListener {
            override fun onNoDoubleClick(view: View) {
                super.onNoDoubleClick(view)
                if (TextUtils.isEmpty(updateModel.url)) {
                    dismiss()
                    return
                }
                
                if (!updateModel.downloadApk) {
                    AnalysisUtils.onEventObject("upgrade", "update_user_action", "升级")
                    val downloadUrl = updateModel.url!!
                    AppUtils.openUrl(downloadUrl)
                }
                if (!updateModel.foreceUpdate) {
                    dismiss()
                }
            }
        })
    }

    /**
     * Records the cancel action before closing; reachable only for normal updates, since forced
     * ones hide this button.
     */
    private fun onCancelClick(view: View) {
        AnalysisUtils.onEventObject("upgrade", "update_user_action", "取消")
        dismiss()
    }

    /**
     * The width comes from a dimension resource and the height wraps the content; back presses and
     * outside touches are disabled below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { win ->
            win.decorView.setPadding(0, 0, 0, 0)
            win.attributes?.let { lp ->
                lp.width = context.resources.getDimensionPixelSize(R.dimen.J)
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
        setContentView(R.layout.w)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        btnAlwaysShow = findViewById(R.id.i)
        btnRight = findViewById(R.id.m)
        title = findViewById(R.id.j4)
        tvContent = findViewById(R.id.i4)
        pbUpdate = findViewById(R.id.D2)
        tvPercent = findViewById(R.id.k4)
        // Falls back to string resources when the response leaves the title or button text null.
        title.text = updateModel.title ?: context.getString(R.string.E)
        btnAlwaysShow.text = updateModel.btnTitle ?: context.getString(R.string.E0)
        tvContent.movementMethod = ScrollingMovementMethod()
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        
        // The body is parsed as HTML only when non-empty. API 24 and later use the compact mode
        // flag; older versions use the single-argument form.
        val rawContent = updateModel.txt.orEmpty()
        if (!TextUtils.isEmpty(rawContent)) {
            val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(rawContent, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(rawContent)
            }
            tvContent.text = spanned
        }

        btnRight.setOnClickListener { onCancelClick(it) }
        updateButtons()
    }

    /**
     * Logs an event on every show, not only the first.
     */
    override fun show() {
        super.show()
        AnalysisUtils.onEvent("upgrade", "show_dialog_times")
    }
}
