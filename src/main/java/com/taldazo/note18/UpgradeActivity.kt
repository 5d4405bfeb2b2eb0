/*
 * Shows an upgrade prompt from an UpdateContentResponse passed in the intent under
 * "main_to_update", and routes the update button, cancel button and back key by its foreceUpdate
 * flag. initExtras reads the model, fills the views bound in initViews and attaches the click
 * handlers. With a forced upgrade and a URL present, update opens the URL and leaves the prompt
 * up, cancel exits the app, and back needs a second press within the delay. Each exit path appends
 * to the shared logBuilder and sends it as one "update_activity_status" event.
 */
package com.taldazo.note18

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.blankj.utilcode.util.AppUtils.exitApp
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.network.response.UpdateContentResponse
import io.reactivex.rxjava3.disposables.Disposable as c_2
import app.util.AnalysisUtils
import app.util.AppUtils
import app.util.DbTransactor
import app.util.ToastUtils2

class UpgradeActivity : BaseActivity() {


    private var updateModel: UpdateContentResponse? = null

    /**
     * Collects step markers for the whole visit, so a forced-upgrade cancel reports the start
     * text, then the entry, forced and cancel markers in that order.
     */
    private val logBuilder = StringBuilder("updateActivity -> ")

    override fun getLayoutId(): Int = R.layout.o

    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var updateButton: TextView
    private lateinit var cancelButton: TextView

    /**
     * Timer from the first back press on a forced upgrade; non-null and not disposed means a first
     * press is still pending.
     */
    private var disposable: c_2? = null

    fun onUpdateClick(view: View) {
        // Without a model or with an empty url there is nothing to open, so the screen closes
        // whatever the update mode.
        if (updateModel == null || TextUtils.isEmpty(updateModel?.url)){
            logBuilder.append("升级 -> updateModel is null or url is null。")
            AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())
            finish()
            return
        }
        logBuilder.append("升级 -> 跳转 -> ")
        AppUtils.openUrl(updateModel?.url!!)
        // A forced upgrade skips finish() here, so the prompt stays in place after the URL is
        // launched.
        if (!updateModel!!.foreceUpdate){
            logBuilder.append("非强升，关闭页面。")
            AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())
            finish()
        }
    }

    fun onCancelClick(view: View) {
        // A null model counts as not forced, so it just closes the screen.
        if (updateModel != null && updateModel!!.foreceUpdate){
            logBuilder.append("取消 -> 强升，杀进程。")
            AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())

            exitApp()
            return
        }
        logBuilder.append("取消 -> 非强升，关闭页面。")
        AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())
        finish()
    }


    override fun initViews() {
        super.initViews()
        titleView = findViewById(R.id.B5)
        contentView = findViewById(R.id.A5)
        updateButton = findViewById(R.id.y5)
        cancelButton = findViewById(R.id.z5)
    }

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // Registered with this activity as lifecycle owner and enabled from the start, so every
        // back press goes through backPressedCallback.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // API 33 added the class-typed getParcelableExtra; older releases use the deprecated
        // untyped form.
        if (Build.VERSION.SDK_INT >= 33) {
            updateModel = intent?.getParcelableExtra(
                "main_to_update",
                UpdateContentResponse::class.java
            )
        } else {
            @Suppress("DEPRECATION")
            updateModel = intent?.getParcelableExtra<UpdateContentResponse>("main_to_update")
        }


        // A missing extra ends the screen before any view is filled; the views must already be
        // bound by initViews, since the lines below use lateinit fields.
        if (updateModel == null) {
            logBuilder.append("updateModel is null。")
            AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())
            finish()
            return
        }
        logBuilder.append("进入页面 -> ")


        // 设置界面
        titleView.text = updateModel?.title ?: "升级更新"
        updateButton.text = updateModel?.btnTitle ?: "升级"

        contentView.setMovementMethod(ScrollingMovementMethod())
        // Only the last movement method set stays on the view, so LinkMovementMethod is what lets
        // links in the HTML text be tapped.
        contentView.setMovementMethod(LinkMovementMethod.getInstance())
        // Empty or null txt leaves the content view with its layout text; FROM_HTML_MODE_COMPACT
        // needs API 24, so older releases use the one-argument fromHtml.
        if (!TextUtils.isEmpty(updateModel?.txt)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentView.setText(
                    Html.fromHtml(
                        updateModel?.txt,
                        Html.FROM_HTML_MODE_COMPACT
                    )
                )
            } else {
                contentView.setText(Html.fromHtml(updateModel?.txt))
            }
        }

        if (updateModel != null && updateModel!!.foreceUpdate) {
            cancelButton.text = getString(R.string.N)
            logBuilder.append("强升 -> ")
        } else{
            cancelButton.text = getString(R.string.f)
            logBuilder.append("普通升级 -> ")
        }

        updateButton.setOnClickListener { v: View -> this.onUpdateClick(v) }
        cancelButton.setOnClickListener { v: View ->  this.onCancelClick(v) }


    }


    private val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 返回键
            // Handle the back button event
            if (updateModel == null) {
                finish()
            }

            if (updateModel == null || !updateModel!!.foreceUpdate) {
                logBuilder.append("非强升点击返回按钮 -> 关闭页面。")
                AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())
                finish()
            } else {
                // When no earlier press is pending, warn with a toast and start the timer;
                // otherwise this press exits the app.
                if (disposable == null || disposable!!.isDisposed) {
                    var str: String = getString(R.string.O)
                    ToastUtils2.showToast(this@UpgradeActivity, str)
                    // a second press within this delay kills the process
                    disposable = DbTransactor.delay(2500) { }

                } else {
                    disposable = null
                    logBuilder.append("强升点击返回按钮 -> 杀进程。")
                    AnalysisUtils.onEventObject("upgrade", "update_activity_status", logBuilder.toString())

                    exitApp()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }
}
