/*
 * Shows a loading overlay with two inner groups: progressGroup, holding percent and speed text,
 * and idleGroup. mode comes from initialize's first argument, usually through setPlayerType. Only
 * mode 0 makes showLoading use progressGroup and lets onProgress update the texts. showProgress
 * always shows idleGroup. resetStatus hides everything and seeds the texts with random values.
 */
package app.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldazo.note18.R
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener
import kotlin.random.Random

class LoadingView2(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PlayerListener {

    val speedText: TextView
    val percentText: TextView //加载进度
    val progressBar: ProgressBar
    val progressGroup: ViewGroup
    val idleGroup: ViewGroup
    /**
     * -1 until initialize gets an argument. Any value other than 0 behaves the same.
     */
    var mode: Int = -1

    init {
        LayoutInflater.from(context).inflate(R.layout.loadingLayout, this, true)
        speedText = findViewById(R.id.speedText)
        percentText = findViewById(R.id.percentText) //加载进度
        progressBar = findViewById(R.id.progressBar)
        progressGroup = findViewById(R.id.progressGroup)
        idleGroup = findViewById(R.id.idleGroup)
        this.resetStatus()
    }

    /**
     * The meaning is inverted compared with the other views here: false shows the idle group, and
     * true hides the view.
     */
    override fun setActive(visible: Boolean) {
        if (visible) {
            resetStatus()
        } else {
            showProgress()
        }
    }

    override fun handleParams(vararg args: Any) {
    }

    override fun onAdClosed() {
    }

    /**
     * Uses 1024 as the B/s to KB/s step and 1024 × 1024 for MB. For example, 2048 gives "2.0KB/s",
     * and 204,800 gives 200, shown as "200KB/s" because values above 100 drop the decimal.
     * Formatting follows the default locale.
     */
    private fun formatSpeed(bytesDownloadedPerSecond: Float): String {
        val kB = 1024L
        val MB = kB * 1024
        val GB = kB * MB
        return if (bytesDownloadedPerSecond < kB) {
            String.format("%dB/s", bytesDownloadedPerSecond.toLong())
        } else if (bytesDownloadedPerSecond < MB) {
            val kBDownloadedPerSecond = bytesDownloadedPerSecond / kB
            // The test is strictly greater than 100, so exactly 100 KB/s keeps its decimal:
            // 102,400 becomes "100.0KB/s". Values below 1024 are truncated to whole bytes, so
            // 1023.9 becomes "1023B/s".
            String.format(
                if (kBDownloadedPerSecond > 100) "%.0fKB/s" else "%.1fKB/s",
                kBDownloadedPerSecond
            )
        } else if (bytesDownloadedPerSecond < GB) {
            val mBDownloadedPerSecond = bytesDownloadedPerSecond / MB
            String.format(
                if (mBDownloadedPerSecond > 100) "%.0fMB/s" else "%.1fMB/s",
                mBDownloadedPerSecond
            )
        } else {
            val gBDownloadedPerSecond = bytesDownloadedPerSecond / GB
            // GB is 1024³, and this branch always shows one decimal.
            String.format("%.1fGB/s", gBDownloadedPerSecond)
        }
    }

    override fun onPlayEnd() {
        resetStatus()
    }

    override fun initialize(vararg args: Any): Boolean {
        if (args.isNotEmpty()) {
            // A non-Int first argument throws ClassCastException.
            mode = args[0] as Int
        }
        // Shows the idle group whatever mode is, and always returns false.
        showProgress()
        return false
    }

    override fun onStop() {
    }

    fun resetStatus() {
        this.visibility = View.GONE
        idleGroup.visibility = View.GONE
        progressGroup.visibility = View.GONE
        // Gives a percent of 1 to 6 and a speed of 10 to 24 KB/s, because the upper bounds are
        // exclusive. The progress texts therefore hold values before the first onProgress update.
        val percent = Random.nextInt(1, 7)
        percentText.text = "$percent%"
        val kbs = Random.nextInt(10, 25)
        speedText.text = String.format("%dKB/s", kbs)
    }

    override fun onToggleAnim(vararg args: Any) {
    }

    override fun onPrepared(vararg args: Any) {
        showProgress()
    }

    override fun onEnd() {
    }

    override fun onAdDismissed() {
        resetStatus()
    }

    override fun onPause() {
        resetStatus()
    }

    /**
     * Always uses idleGroup, unlike showLoading, which checks mode.
     */
    private fun showProgress() {
        progressGroup.visibility = View.GONE
        idleGroup.visibility = View.VISIBLE
        this.visibility = View.VISIBLE
    }

    /**
     * For example, after setPlayerType(0) this shows percent and speed. With mode -1 or any other
     * value, it shows the idle group.
     */
    fun showLoading() {
        if (mode == 0) {
            progressGroup.visibility = View.VISIBLE
            idleGroup.visibility = View.GONE
        } else {
            progressGroup.visibility = View.GONE
            idleGroup.visibility = View.VISIBLE
        }
        this.visibility = View.VISIBLE
    }

    /**
     * Expects an Int percent, then a Long speed in bytes per second. A single argument throws. For
     * example, (45, 2048L) in mode 0 shows "45%" and "2.0KB/s". Texts update even while the view
     * is hidden, and visibility is not changed.
     */
    override fun onProgress(vararg args: Any) {
        if (args.isEmpty())
            return
        val percent = args[0] as Int
        val speed = args[1] as Long
        if (mode == 0) {
            updateProgress(percent, speed.toFloat())
        }
    }

    override fun onReset() {
        resetStatus()
    }

    override fun onRelease() {
    }

    override fun onError() {
        resetStatus()
    }

    private fun updateProgress(percent: Int, speed: Float) {
        // Makes each text visible even if the layout started it hidden.
        if (percentText.visibility != View.VISIBLE)
            percentText.visibility = View.VISIBLE
        percentText.text = "$percent%"
        if (speedText.visibility != View.VISIBLE)
            speedText.visibility = View.VISIBLE
        speedText.text = formatSpeed(speed)
    }

    override fun isAdReady(): Boolean = false

    override fun onEvent(vararg args: Any) {
        resetStatus()
    }

    override fun onBufferStart() {
    }

    /**
     * This is the only callback in this view that calls showLoading.
     */
    override fun onAdLoaded() = showLoading()

    fun hideLoading() = resetStatus()

    fun hideView() = resetStatus()

    /**
     * Goes through onProgress, so the texts change only in mode 0.
     */
    fun showLoadingProgress(percent: Int, speed: Long) = onProgress(percent, speed)

    /**
     * The player type decides the loading display (see showLoading); null keeps the last one.
     */
    fun setPlayerType(playerType: Int?) = if (playerType == null) initialize() else initialize(playerType)
}
