/*
 * Overlay that switches between a loading spinner, a message with an icon, and an error with a
 * retry button, all inflated from layout_loading_view. Each show method sets this view's own
 * visibility together with the spinner and the content container, so the spinner and the content
 * are never visible together. hideLoadingView and hideAll hide everything in the same way.
 */
package com.taldazo.note18.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldazo.note18.R

class LoadingView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {
    private val messageView: TextView
    private val retryButton: TextView
    private val errorIcon: ImageView
    private val contentContainer: View
    private val progressBar: ProgressBar

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this, true)
        messageView = root.findViewById(R.id.tv_loading_message)
        retryButton = root.findViewById(R.id.tv_loading_retry)
        errorIcon = root.findViewById(R.id.iv_loading_icon)
        contentContainer = root.findViewById(R.id.loading_content)
        progressBar = root.findViewById(R.id.pb_loading)
    }

    /**
     * Hides the retry button, so one left from an earlier error does not stay next to the message.
     */
    fun showMessage(msg: String) {
        visibility = VISIBLE
        progressBar.visibility = GONE
        contentContainer.visibility = VISIBLE
        errorIcon.setBackgroundResource(R.drawable.ic_loading_message)
        retryButton.visibility = GONE
        errorIcon.visibility = VISIBLE
        messageView.text = msg
    }

    /**
     * The error icon is not changed here, so it keeps the visibility and background it last had
     * from the layout or an earlier showMessage.
     */
    fun showErrorWithRetry(errorMsg: String, btnStr: String, listener: OnClickListener) {
        visibility = VISIBLE
        progressBar.visibility = GONE
        contentContainer.visibility = VISIBLE
        messageView.text = errorMsg
        retryButton.visibility = VISIBLE
        retryButton.text = btnStr
        retryButton.setOnClickListener(listener)
    }

    fun showLoading() {
        visibility = VISIBLE
        progressBar.visibility = VISIBLE
        contentContainer.visibility = GONE
    }

    fun hideLoadingView() {
        visibility = GONE
        progressBar.visibility = GONE
        contentContainer.visibility = GONE
    }

    fun hideAll() {
        visibility = GONE
        progressBar.visibility = GONE
        contentContainer.visibility = GONE
    }

    /**
     * True only while the spinner is visible, that is after showLoading and before any other show
     * or hide call.
     */
    fun isLoading(): Boolean {
        return progressBar.visibility == VISIBLE
    }

    /** The name other screens call showLoading by. */
    fun showLoadingView() = showLoading()

    /** The name other screens call showLoading by. */
    fun startLoading() = showLoading()

    /** The name other screens call hideLoadingView by. */
    fun hideLoading() = hideLoadingView()

    /** The name other screens call showErrorWithRetry by. */
    fun showError(errorMsg: String, btnStr: String, listener: OnClickListener) =
        showErrorWithRetry(errorMsg, btnStr, listener)

}
