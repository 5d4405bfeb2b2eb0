package app.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.R
import coil.imageLoader
import coil.request.ImageRequest
import player.PlayerListener

/**
 * 视频封面
 */
class CoverView(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), PlayerListener {

    /**
     * Fills the whole view and scales with FIT_CENTER, so the background shows around any cover
     * whose aspect ratio differs from the view.
     */
    val cover = ImageView(context).also {
        addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        it.setBackgroundResource(R.drawable.cover_background)
        it.setScaleType(ImageView.ScaleType.FIT_CENTER)
    }

    override fun onRefresh(vararg args: Any) {
        show()
    }

    override val isBlocked: Boolean
        get() = false

    /**
     * 显示
     */
    fun show() {
        if (visibility != VISIBLE) {
            visibility = VISIBLE
        }
    }

    /**
     * 隐藏
     */
    private fun hide() {
        if (visibility != GONE) {
            visibility = GONE
        }
    }

    /**
     * 加载封面
     */
    fun setCoverUrl(url: String) {
        // Replaces the drawable background set at construction with solid black, so the bars
        // around the image are black.
        cover.setBackgroundColor(0xFF000000.toInt())
        // The request runs asynchronously. The image becomes the ImageView's content and fades in
        // over 300 ms, on top of the background.
        cover.context.imageLoader.enqueue(
            ImageRequest.Builder(cover.context)
                .data(url)
                .target(cover)
                .crossfade(300)
                .build()
        )
    }

    override fun onInit(vararg args: Any): Boolean {
        show()
        return false
    }

    override fun onVisibilityRequested(visible: Boolean) {
        if (visible) {
            show()
        }
    }

    override fun onSetup(vararg args: Any) {
    }

    override fun onStart() {
        show()
    }

    override fun onStop() {
    }

    /**
     * This is the only place the cover is hidden. onStart, onInit, onRefresh and a visible request
     * all show it again.
     */
    override fun onReset() {
        hide()
    }

    override fun onPause() {
    }

    override fun onComplete() {
    }

    override fun onPrepared(vararg args: Any) {
    }

    override fun onResume() {
    }

    override fun onProgress(vararg args: Any) {
    }

    override fun onRelease() {
    }

    override fun onError() {
    }

    override fun onIdle() {
    }

    override fun onPlay() {
    }

    /**
     * 设置封面资源ID
     */
    fun setCoverBackgroundResource(@DrawableRes resId: Int) {
        cover.setBackgroundResource(resId)
    }

    override fun onBufferStart() {
    }

    override fun onSeek(vararg args: Any) {
    }
}
