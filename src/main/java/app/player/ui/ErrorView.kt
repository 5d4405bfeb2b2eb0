/*
 * Shows an overlay for network problems and playback failures, and forwards the user's retry and
 * cancel choices to an ErrorStatusListener. One inflated layout serves three display states: an
 * error icon with a message, a confirm/cancel panel, and a replay button. resetState hides all of
 * them. initialize and shouldShowNetworkError run the network checks. errorCode records which
 * check failed, so confirming a mobile-data prompt can set mobileDataAllowed for later checks.
 * Until setErrorStatusListener is called, clicks only hide the view.
 */
package app.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldazo.note18.R
import com.blankj.utilcode.util.NetworkUtils
import com.dalretec.videoplayer.listener.ErrorStatusListener
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener

/**
 * 异常视图
 */
class ErrorView(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), PlayerListener {

    private val messageView: TextView
    private val errorIcon: View
    private val retryButton: View
    private val messagePanel: View
    private val cancelButton: TextView
    private val confirmButton: TextView
    private var errorStatusListener: ErrorStatusListener? = null

    /**
     * 0 means no connection, 1 a proxy and 2 mobile data. It is -1 after construction. Only 2 is
     * read, in onConfirmClick. onEvent does not update it.
     */
    private var errorCode: Int = 0
    /**
     * Once set to true, nothing in this class clears it, so every later check skips the
     * mobile-data prompt.
     */
    private var mobileDataAllowed = false

    init {
        // Attaching to this view makes the layout's widgets children, so the findViewById calls
        // below can find them.
        LayoutInflater.from(context).inflate(
            R.layout.errorLayout,
            this,
            true
        )

        messageView = findViewById(R.id.messageView)
        errorIcon = findViewById(R.id.errorIcon)
        retryButton = findViewById(R.id.retryButton)
        messagePanel = findViewById(R.id.messagePanel)
        cancelButton = findViewById(R.id.cancelButton)
        confirmButton = findViewById(R.id.confirmButton)

        // The error icon acts as the retry control. retryButton goes to onContinueClick.
        errorIcon.setOnClickListener(this::onRetryClick)
        confirmButton.setOnClickListener(this::onConfirmClick)
        cancelButton.setOnClickListener(this::onCancelClick)
        retryButton.setOnClickListener(this::onContinueClick)
        // The view starts hidden.
        resetState()

        errorCode = -1
    }

    private fun onRetryClick(view: View?) {
        errorStatusListener?.onRetry()
        resetState()
    }

    private fun onConfirmClick(view: View?) {
        // Consent is recorded only when the last check stopped on mobile data. For other codes,
        // confirm just retries.
        if (errorCode == 2) {//移动网络
            mobileDataAllowed = true
        }
        errorStatusListener?.onRetry()
        resetState()
    }

    private fun onCancelClick(view: View?) {
        errorStatusListener?.onCancel()
        resetState()
    }

    /**
     * Unlike the other handlers, this one keeps the replay view on screen until a callback such as
     * onAdDismissed, onStop or onPrepared resets it.
     */
    private fun onContinueClick(view: View?) {
        errorStatusListener?.onRetry()
    }

    override fun setActive(visible: Boolean) {
        if (visible) {
            resetState()
        }
    }

    override fun handleParams(vararg args: Any) {
    }

    /**
     * The check runs before any reset, so an error it displays is not cleared. If the network is
     * fine, the view is hidden and false is returned.
     */
    override fun initialize(vararg args: Any): Boolean {
        if (checkNetworkState()) return true
        resetState()
        return false
    }

    /**
     * Shows the replay state instead of hiding.
     */
    override fun onReset() {
        showRetryState()
    }

    override fun onRelease() {
    }

    /**
     * Leaves retryButton and the message text's visibility as they were. Each show method sets
     * retryButton itself.
     */
    private fun resetState() {
        visibility = GONE
        messageView.text = ""
        messagePanel.visibility = GONE
        errorIcon.visibility = GONE
    }

    /**
     * 检测网络是否符合预期要求，不符合时展示提示
     *
     * @return true 网络异常或不符合预期 false 网络符合预期要求
     */
    private fun checkNetworkState(): Boolean {
        // The checks run in order. Proxy and mobile data are considered only when connected. The
        // mobile-data case uses the confirm/cancel panel so the user can give consent.
        if (!NetworkUtils.isConnected()) {
            errorCode = 0
            showError("无网络链接，请检查您设置是否正常链接到网络！")
            return true
        } else if (NetworkUtils.isBehindProxy()) {
            errorCode = 1
            showError("请关闭代理后再次尝试播放！")
            return true
        } else if (!mobileDataAllowed && NetworkUtils.isMobileData()) {
            errorCode = 2
            showMessage(
                "您正在使用移动流量进行播放，请确认是否继续播放！"
            )
            return true
        }
        return false
    }

    override fun onBufferStart() {
    }

    override fun onAdDismissed() {
        resetState()
    }

    override fun onPlayEnd() {
    }

    /**
     * VISIBLE and INVISIBLE both count as showing. Only GONE counts as hidden.
     */
    val isShowing: Boolean
        get() = visibility != GONE

    fun isErrorShowing(): Boolean = isShowing

    /**
     * 检测网络, showing the problem when there is one; true when playback must wait.
     */
    fun shouldShowNetworkError(): Boolean = initialize()

    fun hideView() = resetState()

    /**
     * 展示视频重播页
     */
    private fun showRetryState() {
        messageView.text = ""
        errorIcon.visibility = GONE
        visibility = VISIBLE
        messagePanel.visibility = GONE
        retryButton.visibility = VISIBLE
    }

    fun showMessage(message: String) {
        visibility = VISIBLE
        errorIcon.visibility = GONE
        messageView.text = message
        retryButton.visibility = GONE
        messagePanel.visibility = VISIBLE
    }

    override fun onAdLoaded() {
    }

    override fun onPause() {
        resetState()
    }

    override fun onPrepared(vararg args: Any) {
        resetState()
    }

    override fun onAdClosed() {
    }

    override fun onProgress(vararg args: Any) {
    }

    override fun onStop() {
        resetState()
    }

    override fun onError() {
    }

    /**
     * args[0] 为播放失败原因
     */
    override fun onEvent(vararg args: Any) {
        // An empty call is ignored, even when offline. When offline, the connection message wins
        // over any reason. A non-String reason leaves the view unchanged.
        if (args.isEmpty()) return
        if (!NetworkUtils.isConnected()) {
            showError("无网络链接，请检查您设置是否正常链接到网络！")
            return
        }
        val reason = args[0]
        if (reason !is String) return
        showError("视频播放出错，失败原因: $reason")
    }

    override fun onEnd() {
        resetState()
    }

    override fun onToggleAnim(vararg args: Any) {
    }

    /**
     * This is the only place the message text is made visible.
     */
    private fun showError(error: String) {
        visibility = VISIBLE
        messagePanel.visibility = GONE
        messageView.text = error
        messageView.visibility = VISIBLE
        retryButton.visibility = GONE
        errorIcon.visibility = VISIBLE
    }

    /**
     * Replaces any earlier listener. Only one is held.
     */
    fun setErrorStatusListener(errorStatusListener: ErrorStatusListener) {
        this.errorStatusListener = errorStatusListener
    }


    override fun isAdReady(): Boolean = false
}
