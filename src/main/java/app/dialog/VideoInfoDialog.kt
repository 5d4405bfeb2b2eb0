/*
 * Shows a full-screen dialog with a video's name, director, actors and description. bindVideoInfo
 * stores the values with a three-character label in front of each, and writes them to the views if
 * onCreate has already run. Otherwise onCreate applies them once the views are bound.
 * createLabelSpan colours everything after the label.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.taldazo.note18.R
import app.util.AppUtils

class VideoInfoDialog
    (context: Context, theme: Int = R.style.c) :
    Dialog(context, theme) {

    // False until onCreate has bound the views; bindVideoInfo checks it so it never touches
    // uninitialised lateinit views.
    private var ready = false
    private var videoName: String? = null
    private var actors: String? = null
    private var director: String? = null
    private var description: String? = null
    
    private lateinit var topLayout: View
    private lateinit var tvVideoActor: TextView
    private lateinit var tvVideoDirector: TextView
    private lateinit var tvVideoDes: TextView
    private lateinit var tvVideoName: TextView
    private lateinit var btnBack: View

    private fun onBtnBackClick(view: View) {
        dismiss()
    }

    private fun onTopLayoutClick(view: View) {
        dismiss()
    }

    // Returns null for empty text and the plain string when shorter than 3. Otherwise it colours
    // indices 3 until length, so with a three-character label only the value is coloured; for
    // example a 6-character string gets characters 3 to 5 coloured.
    private fun createLabelSpan(source: String?, length: Int): SpannableString? {
        if (TextUtils.isEmpty(source)) return null
        val spannableString = SpannableString(source)
        if (3 > length) return spannableString
        // 设置 3 到 length 的文字颜色
        spannableString.setSpan(ForegroundColorSpan(AppUtils.getColorValue(R.color.p)),
            3,
            length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    // The labels are always prepended, so director, actors and description are never empty even
    // for null input and always reach at least length 3. videoName is stored as given.
    fun bindVideoInfo(title: String?, director: String?, actor: String?, description: String?) {
        videoName = title
        actors = ("演员：" + (actor ?: ""))
        this.director = ("导演：" + (director ?: ""))
        this.description = ("简介：" + (description ?: ""))
        
        if (!ready) return
        tvVideoName.text = videoName
        tvVideoDirector.text = createLabelSpan(this.director, this.director?.length ?: 0)
        tvVideoActor.text = createLabelSpan(actors, actors?.length ?: 0)
        tvVideoDes.text = createLabelSpan(this.description, this.description?.length ?: 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window?.decorView?.apply {
            setPadding(0, 0, 0, 0)
        }
        
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            gravity = Gravity.BOTTOM
            window?.attributes = this
        }
        
        setContentView(R.layout.y)
        
        btnBack = findViewById(R.id.D)
        topLayout = findViewById(R.id.O5)
        tvVideoDes = findViewById(R.id.F)
        tvVideoActor = findViewById(R.id.E)
        tvVideoName = findViewById(R.id.H)
        tvVideoDirector = findViewById(R.id.G)

        btnBack.setOnClickListener { view -> onBtnBackClick(view) }
        topLayout.setOnClickListener { view -> onTopLayoutClick(view) }
        
        // Set only after all views are bound. The early return leaves the fields blank when no
        // title was bound before creation.
        ready = true
        if (TextUtils.isEmpty(videoName)) return
        tvVideoName.text = videoName
        tvVideoDirector.text = createLabelSpan(director, director?.length ?: 0)
        tvVideoActor.text = createLabelSpan(actors, actors?.length ?: 0)
        tvVideoDes.text = createLabelSpan(description, description?.length ?: 0)
    }
}
