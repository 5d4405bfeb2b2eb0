/*
 * Shows a full-size cover image over the player and switches its own visibility in response to
 * player status callbacks. The image view is built and attached in the initializer. setCoverUrl
 * loads a remote image into it through Coil's shared image loader, and setCoverBackgroundResource
 * swaps its background drawable. Every callback either shows the view or does nothing, except
 * onStop. The view's own visibility is the only state it changes.
 */
package app.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.taldazo.note18.R
import coil.imageLoader
import coil.request.ImageRequest
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener

/**
 * 视频封面
 */
class CoverView(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), PlayerListener {

    /**
     * Public and filling the layout in both directions. FIT_CENTER keeps the image's aspect ratio,
     * so the background shows in any margins around it.
     */
    val cover = ImageView(context).also {
        addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT))
        it.setBackgroundResource(R.drawable.cover_background)
        it.setScaleType(ImageView.ScaleType.FIT_CENTER)
    }

    /**
     * Shows the cover whatever the arguments are.
     */
    override fun onEvent(vararg args: Any) {
        show()
    }

    override fun isAdReady(): Boolean = false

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
     * 隐藏封面
     */
    fun resetCover() = hide()

    /**
     * 加载封面
     */
    fun setCoverUrl(url: String) {
        // Replaces the drawable background set in the initializer with solid black, which fills
        // the FIT_CENTER margins. The request is asynchronous, and the image appears with a 300 ms
        // crossfade. Visibility is not changed here.
        cover.setBackgroundColor(0xFF000000.toInt())
        cover.context.imageLoader.enqueue(
            ImageRequest.Builder(cover.context)
                .data(url)
                .target(cover)
                .crossfade(300)
                .build()
        )
    }

    /**
     * Shows the cover and always reports false.
     */
    override fun initialize(vararg args: Any): Boolean {
        show()
        return false
    }

    /**
     * A false value leaves the current visibility untouched.
     */
    override fun setActive(visible: Boolean) {
        if (visible) {
            show()
        }
    }

    override fun handleParams(vararg args: Any) {
    }

    override fun onPause() {
        show()
    }

    override fun onPlayEnd() {
    }

    /**
     * This and resetCover are the only places the cover is hidden. onPause, initialize, onEvent and
     * an active request all show it again.
     */
    override fun onStop() {
        hide()
    }

    override fun onAdDismissed() {
    }

    override fun onReset() {
    }

    override fun onPrepared(vararg args: Any) {
    }

    override fun onEnd() {
    }

    override fun onProgress(vararg args: Any) {
    }

    override fun onRelease() {
    }

    override fun onError() {
    }

    override fun onAdClosed() {
    }

    override fun onAdLoaded() {
    }

    /**
     * 设置封面资源ID
     */
    fun setCoverBackgroundResource(@DrawableRes resId: Int) {
        // Replaces the background, including the black set by setCoverUrl. A loaded image stays in
        // place.
        cover.setBackgroundResource(resId)
    }

    override fun onBufferStart() {
    }

    override fun onToggleAnim(vararg args: Any) {
    }
}
