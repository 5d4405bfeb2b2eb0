/*
 * A ConstraintLayout overlay that inflates a long-press indicator, installs a GestureHandler on
 * itself and forwards the handler's gestures to an outside OnGestureListener through two gates.
 * gestureEnabled starts false and is switched by the player status callbacks and the enable and
 * disable calls. screenLockStatus, set directly or through handleParams, blocks every forwarded
 * gesture except single taps and gesture end. So nothing reaches the outside listener until
 * enableGesture or onAdDismissed runs.
 */
package gesture

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.Coil
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.ImageDecoderDecoder
import coil.decode.GifDecoder
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener
import coil.request.ImageRequest
import com.taldazo.note18.R

class GestureView : ConstraintLayout, PlayerListener {

    /**
     * All three constructors end in initView, so the layout, image loading and gesture handler are
     * set up however the view is created.
     */
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    // 当前播放器是否被锁定
    private var screenLockStatus = false

    fun setScreenLockStatus(screenLockStatus: Boolean) {
        this.screenLockStatus = screenLockStatus
    }

    // 是否是分屏状态
    private var multiWindow = false

    /**
     * Also forwards to the handler, because initView copies the flag only once, while it is still
     * false.
     */
    fun setMultiWindow(multiWindow: Boolean) {
        this.multiWindow = multiWindow
        gestureHelper?.setMultiWindow(multiWindow)
    }

    private lateinit var ivLongPress: ImageView
    private lateinit var layoutLongPressFast: View
    private var gestureHelper: GestureHandler? = null
    /**
     * Off until enabled, so gestures are dropped until playback has been reported through the
     * callbacks below.
     */
    private var gestureEnabled = false
    private var gestureListener: OnGestureListener? = null
    fun setOnGestureListener(gestureListener: OnGestureListener?) {
        this.gestureListener = gestureListener
    }

    private fun initView(context: Context) {
        // Passing true attaches the inflated layout to this view, and the lookups that follow
        // search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.gesture_view_layout, this, true)
        ivLongPress = view.findViewById(R.id.long_press_image)
        layoutLongPressFast = view.findViewById(R.id.long_press_fast_layout)

        // Replaces the app-wide Coil loader each time a GestureView is built. The animated-image
        // decoder is chosen by API level: ImageDecoderDecoder from Android 9 (API 28) on,
        // GifDecoder below it.
        val imageLoaderBuilder: ImageLoader.Builder = ImageLoader.Builder(context);
        val builder = ComponentRegistry.Builder();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            builder.add(ImageDecoderDecoder.Factory())
        } else {
            builder.add(GifDecoder.Factory())
        }
        Coil.setImageLoader(imageLoaderBuilder.components(builder.build()).build())

        // The request is queued and loads into ivLongPress asynchronously.
        Coil.imageLoader(ivLongPress.context)
            .enqueue(ImageRequest.Builder(ivLongPress.context)
        .data(R.drawable.ic_fast)
        .target(ivLongPress).build())
        gestureHelper = GestureHandler(context, this)
        gestureHelper?.setMultiWindow(multiWindow)
        gestureHelper?.setGestureView2(this)
        // Each callback checks the gates when it is called, so enabling, disabling or locking
        // takes effect in the middle of a gesture.
        gestureHelper?.setOnGestureListener(object : OnGestureListener {
            override fun onLongPress() {
                if (gestureEnabled && !screenLockStatus) {
                    gestureListener?.onLongPress()
                }
            }

            override fun onLeftScroll(y1: Float, y2: Float) {
                if (gestureEnabled && !screenLockStatus) {
                    gestureListener?.onLeftScroll(y1, y2)
                }
            }

            override fun onRightScroll(y1: Float, y2: Float) {
                if (gestureEnabled && !screenLockStatus) {
                    gestureListener?.onRightScroll(y1, y2)
                }
            }

            override fun onHorizontalScroll(x1: Float, x2: Float) {
                if (gestureEnabled && !screenLockStatus) {
                    gestureListener?.onHorizontalScroll(x1, x2)
                }
            }

            // Gesture end and single tap ignore the lock. A tap still reaches the listener while
            // the screen is locked, and a drag that has started still gets its end.
            override fun onGestureEnd() {
                if (gestureEnabled) {
                    gestureListener?.onGestureEnd()
                }
            }

            override fun onSingleTap() {
                if (gestureEnabled) {
                    gestureListener?.onSingleTap()
                }
            }

            override fun onDoubleTap() {
                if (gestureEnabled && !screenLockStatus) {
                    gestureListener?.onDoubleTap()
                }
            }
        })
    }

    override fun setActive(status: Boolean) {
    }

    /**
     * Only the first argument is read. An empty call changes nothing, and a null or non-Boolean
     * first argument makes the cast throw.
     */
    override fun handleParams(vararg params: Any?) {
        if (params.isEmpty()) return
        screenLockStatus = params[0] as Boolean
    }

    fun enableGesture() {
        gestureEnabled = true
    }

    fun disableGesture() {
        gestureEnabled = false
    }

    /**
     * Playback resumed: gestures work from now on.
     */
    override fun onAdDismissed() = enableGesture()

    /**
     * The video is released: gestures stop until playback resumes.
     */
    override fun onPause() = resetGesture()

    override fun onEnd() = disableGesture()

    override fun initialize(vararg init: Any?) = false

    override fun onPlayEnd() {
    }

    override fun onPrepared(vararg prepared: Any?) {
    }

    fun hideLongPressLayout() {
        // INVISIBLE keeps the layout's space, so hiding it does not shift the other children.
        layoutLongPressFast.visibility = INVISIBLE
    }

    fun showLongPressLayout() {
        layoutLongPressFast.visibility = VISIBLE
    }

    fun showLongPress() = showLongPressLayout()

    override fun onReset() {
    }

    override fun onError() {
    }

    override fun onEvent(vararg params: Any?) {
        // Any event turns gestures off, whatever its params.
        disableGesture()
    }

    fun resetGesture() {
        disableGesture()
    }

    override fun onProgress(vararg params: Any?) {
    }

    override fun onToggleAnim(vararg params: Any?) {
    }

    override fun onAdClosed() {
    }

    override fun onStop() {
    }

    override fun onBufferStart() {
    }

    override fun onAdLoaded() {
    }

    override fun onRelease() {
    }

    override fun isAdReady() = false

    // GestureView 控制手势的监听
    interface OnGestureListener {

        // 长按监听
        fun onLongPress()

        // 左侧垂直滑动
        fun onLeftScroll(y1: Float, y2: Float)

        // 右侧垂直滑动
        fun onRightScroll(y1: Float, y2: Float)

        // 横向滑动
        fun onHorizontalScroll(x1: Float, x2: Float)

        // 手势结束
        fun onGestureEnd()

        // 单击
        fun onSingleTap()

        // 双击
        fun onDoubleTap()

    }
}
