/*
 * Hosts one swappable playback core and a stack of full-size overlay layers: gesture, controls,
 * cover, error, ad, cast and loading. It routes taps, drags, dialog choices and core events
 * between them and the host's listeners. The host calls playVideo or startPlayback, which stores
 * url, headers and start offset and creates a core through createPlayerInstance if needed, then
 * starts loading without auto-play. The core reports back through the small weakly-referencing
 * listener classes in the companion. Those broadcast to every child by casting it to
 * OnVideoStatusListener. A main-looper PlayerHandler drives the delayed hiding of the controls and
 * the auto-closing of the more dialog. The suspended flag makes onPlayerEvent drop events and
 * makes start() do nothing until resumePlayback clears it.
 */
package com.dalretec.videoplayer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import listener.OnCompletionListener
import listener.OnErrorListener
import listener.OnLoadingStatusListener as OnLoadingListener
import listener.OnInfoListener as OnPlayerEventListener
import listener.OnPreparedListener
import listener.OnRenderingStartListener
import listener.OnVideoSizeChangedListener
import com.blankj.utilcode.util.VolumeUtils
import com.blankj.utilcode.util.ResourceUtils
import com.dalretec.videoplayer.listener.CastScreenListener
import com.dalretec.videoplayer.listener.ControlViewStatusListener
import com.dalretec.videoplayer.listener.ErrorStatusListener
import com.dalretec.videoplayer.listener.FullScreenStatusListener
import com.dalretec.videoplayer.listener.LoadPauseAdListener
import com.dalretec.videoplayer.listener.LoadUnlockAdListener
import com.dalretec.videoplayer.listener.OnVideoStatusListener
import com.dalretec.videoplayer.listener.VodChangeEpisodeListener
import com.dalretec.videoplayer.listener.VodChangeSourceListener
import com.dalretec.videoplayer.listener.VodCompleteListener
import com.dalretec.videoplayer.listener.VodErrorListener
import com.dalretec.videoplayer.response.AliyunShowMoreValue
import com.tencent.rtmp.TXLiveBase
import com.tencent.rtmp.TXLiveBaseListener
import config.PlayerConfig
import androidx.media3.exoplayer.source.MediaSource
import dialog.ShowMoreDialog
import engine.AliyunPlayerView
import app.elrefen.ElreFenView2
import app.elrefen.TxVodPlayerView
import gesture.GestureView
import gesture.VolumeBrightnessController
import player.BasePlayerView
import player.PlaySpeed
import app.player.ui.AdLoadingView
import app.player.ui.CastControlView
import app.player.ui.CoverView
import app.player.ui.ErrorView
import app.player.ui.LoadingView2
import app.player.ui.MoreView
import app.player.ui.VideoControlView
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Child order is a rule here. Once a core exists, its render view sits at index 0 and the overlays
 * follow in the order initialize added them. removeViewAt(0) and setScaleMode's getChildAt(0) both
 * depend on that order. Every child is cast with "as OnVideoStatusListener", so any child that
 * does not implement it throws ClassCastException during a broadcast.
 */
class ElreFenView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    // --- Player core ---
    private var player: BasePlayerView? = null

    // --- Handler & UI ---
    private var playerHandler: PlayerHandler? = null
    /**
     * Built on the first showMoreDialog call and reused afterwards; handleBackPress and
     * dismissDialog check it for null before use.
     */
    private var moreDialog: ShowMoreDialog? = null

    // --- Playback state ---
    private var mediaSourceFactory: MediaSource.Factory? = null
    /**
     * Start offset handed to the core and later passed to each child in onVodPrepared.
     * resetPlaybackState and onPlayCompleted set it to 0, and it is refreshed from currentPosition
     * before a decoder change or core swap.
     */
    private var seekPosition: Long = 0L
    /**
     * Holds the last extra received with event code 103 in onPlayerEvent; only
     * updateLoadingProgress reads it.
     */
    private var pendingPosition: Long = 0L
    /**
     * Set by suspend, and cleared by resumePlayback or by the cast layer's pause callback when
     * casting was set. While it is true, onPlayerEvent and start() return at once.
     */
    private var suspended: Boolean = false
    /**
     * Set when the cast button is pressed. The host suspends playback then; the cast end lifts the
     * suspension again, so the host's start() resumes local playback.
     */
    private var casting = false
    /**
     * Chooses the render view's layout params in createPlayer; written by setFullScreen and by
     * setVideoModel(2).
     */
    private var fullScreen = false

    // --- Playback config ---
    private var hideOtherPlayers: Boolean = false
    /**
     * When true, startPlayback, switchPlayerType and the dialog's player-type switch skip the
     * network check. It is also passed to the core on each start.
     */
    private var downloadVideo: Boolean = false
    /**
     * Readable by the host, writable only here; it is null after resetPlaybackState until the next
     * startPlayback.
     */
    var vodUrl: String? = null
        private set
    private var headers: Map<String, String>? = null

    /**
     * Speed in effect before a long press; setTemporarySpeed(false) restores it on both the core
     * and the control view.
     */
    private var savedSpeed: Float = PlaySpeed.One.value()

    // ==================== Volume & Brightness ====================
    private var volumeBrightnessController: VolumeBrightnessController? = null
    /**
     * Lazy, so the stream volume is read once on first access, which is the init block; later
     * volume changes do not update it.
     */
    private val initVolume: Int by lazy { VolumeUtils.getVolume(AudioManager.STREAM_MUSIC) }
    /**
     * Also lazy and read once; onRightScroll divides by it to turn the volume into a 0..1
     * fraction.
     */
    private val maxVolumeValue: Int by lazy { VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC) }

    // ==================== Listeners ====================
    private var vodErrorListener: VodErrorListener? = null
    /**
     * The host's cast listener; the wrapper built in initCastScreen forwards to it and reads this
     * field at call time.
     */
    private var castScreenListener: CastScreenListener? = null

    /**
     * Called by onVodPrepared after each child has received onPrepared.
     */
    private var vodPreparedListener: OnPreparedListener? = null

    /**
     * Its boolean result picks the branch in onPlayCompleted.
     */
    private var vodCompleteListener: VodCompleteListener? = null
    private var loadPauseAdListener: LoadPauseAdListener? = null
    private var loadUnlockAdListener: LoadUnlockAdListener? = null
    /**
     * When null, onNextEpisode answers true and pauseVideo skips the onPause notice.
     */
    private var vodChangeEpisodeListener: VodChangeEpisodeListener? = null
    private var vodChangeSourceListener: VodChangeSourceListener? = null
    private var fullScreenStatusListener: FullScreenStatusListener? = null
    private var controlViewStatusListener: ControlViewStatusListener? = null

    // 视频播放模式
    private var videoPlayModel = 0

    /**
     * Reads the system brightness setting, using 255 when the setting is absent and 0 when reading
     * throws. initialize scales the result to 0..100 with *100/255, for example 128 → 12800/255 =
     * 50.
     */
    private fun getCurrentBrightValue(): Int {
        val contentResolver = context.contentResolver
        return try {
            Settings.System.getInt(
                contentResolver,
                Settings.System.SCREEN_BRIGHTNESS,
                255
            )
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    // ==================== Sub Views ====================

    /**
     * 全屏手势控制层
     */
    private val mGestureView by lazy { GestureView(context) }

    /**
     * 视频控制层
     */
    private val mControlView by lazy { VideoControlView(context) }

    /**
     * 视频的封面
     */
    private val mCoverView by lazy { CoverView(context) }

    /**
     * 视频的错误、完成状态控制层
     */
    private val mErrorStatusView by lazy { ErrorView(context) }

    /**
     * 视频的广告控制层
     */
    private val mAdView by lazy { AdLoadingView(context) }

    /**
     * 投屏部分
     */
    private val mCastScreenView by lazy { CastControlView(context) }

    /**
     * 加载视图
     */
    private val mLoadingView by lazy { LoadingView2(context) }

    // 用户指定的播放内核类型，-1 表示使用默认配置
    private var specifiedPlayerType = -1

    // 初始化时的音量
    private var currentVolume = -1

    // 屏幕亮度值
    private var brightness = 50

    // 控制层隐藏延迟时间
    private val controlHideDelay: Long = 3500

    /**
     * Enabled from construction and never disabled here, so each system back press goes through
     * handleBackPress, whose last branch finishes the activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPress()
        }
    }

    /**
     * initialize runs first so the overlays exist before anything can reach them. The context is
     * then cast to AppCompatActivity, which throws for any other context.
     */
    init {
        setBackgroundColor(Color.BLACK)
        initialize()

        // 注册返回键拦截
        val activity = context as AppCompatActivity
        // Registered with the activity as lifecycle owner, so the dispatcher drops the callback
        // when that activity is destroyed.
        activity.onBackPressedDispatcher.addCallback(activity, backPressedCallback)

        // 获取手机音量
        currentVolume = initVolume
    }

    // 视频的宽高
    private var videoWidth = -1
    /**
     * Both stay -1 until the first non-zero size report; until then setScaleMode logs and returns
     * without touching the layout.
     */
    private var videoHeight = -1

    /**
     * Stores the mode for handleBackPress and the more dialog. Mode 2 sets fullScreen, animates
     * each child into its full-screen state and hides the next button. Mode 3 sends onAdClosed to
     * each child. Other values are only stored.
     */
    fun setVideoModel(videoModel: Int) {
        videoPlayModel = videoModel
        when (videoModel) {
            2 -> {
                fullScreen = true
                for (i in 0 until childCount) {
                    val childAt = getChildAt(i) as OnVideoStatusListener
                    childAt.onToggleAnim(true)
                }
                mControlView.hideNextButton()
            }
            3 -> for (i in 0 until this@ElreFenView.childCount) {
                val childAt = getChildAt(i) as OnVideoStatusListener
                childAt.onAdClosed()
            }
        }
    }

    /**
     * The order of the addFullChild calls sets the z-order: the gesture layer is added first and
     * so lies lowest, and the loading layer lies on top. Brightness is scaled before the handler
     * exists, and every handler use goes through ?., so scheduling before this point does nothing.
     */
    fun initialize() {
        // 保持屏幕常亮
        keepScreenOn = true
        // 初始化手势view
        initGestureView()
        // 初始化控制view
        initControlView()
        // 初始化封面view
        initCoverView()
        // 初始化错误view
        initErrorView()
        // 初始化广告vew
        initAdView()
        // 初始化投屏view
        initCastScreen()
        // 初始化loading view
        initLoadingView()
        // 初始化音量，亮度控制器
        initVolumeBrightnessController()
        // 获取当前亮度
        brightness = getCurrentBrightValue() * 100 / 255
        // 初始化handler
        playerHandler = PlayerHandler(this)
    }

    fun initLoadingView() {
        addFullChild(mLoadingView)
    }

    /**
     * Built only for an Activity context. Otherwise it stays null, and the brightness and volume
     * indicators are skipped through ?. while the volume itself is still set.
     */
    fun initVolumeBrightnessController() {
        if (context is Activity) {
            volumeBrightnessController = VolumeBrightnessController(context as Activity)
        }
    }

    /**
     * The cast layer's start callback is left empty; the cast start reaches the host from the
     * control view's onCast instead.
     */
    fun initCastScreen() {
        mCastScreenView.setCastScreenListener(object : CastScreenListener {
            override fun onCastStarted() {}
            override fun onCastState(isActive: Boolean) {
                castScreenListener?.onCastState(isActive)
            }

            // Clears casting and suspended only when the cast began from this view's cast button,
            // so start() can run again. The host is notified either way.
            override fun onCastPaused() {
                if (casting) {
                    casting = false
                    suspended = false
                }
                castScreenListener?.onCastPaused()
            }

            // Reports false when no host listener is set.
            override val isCastPlaying: Boolean
                get() = castScreenListener?.isCastPlaying ?: false

            override fun seekTo(position: Long) {
                castScreenListener?.seekTo(position)
            }
        })
        addFullChild(mCastScreenView)
    }

    /**
     * The wrappers read the host listener fields when they fire, so listeners set after
     * construction still receive ad requests.
     */
    fun initAdView() {
        mAdView.setLoadUnlockAdListener(object : LoadUnlockAdListener {
            override fun onLoadUnlockAd() {
                loadUnlockAdListener?.onLoadUnlockAd()
            }
        })
        mAdView.setReady2AdListener(object : LoadPauseAdListener {
            override fun onLoadPauseAd() {
                loadPauseAdListener?.onLoadPauseAd()
            }
        })
        addFullChild(mAdView)
    }

    /**
     * Retry asks the host to parse again through onRetryParse; cancel does nothing.
     */
    fun initErrorView() {
        addFullChild(mErrorStatusView)
        mErrorStatusView.setErrorStatusListener(object : ErrorStatusListener {
            override fun onRetry() {
                vodErrorListener?.onRetryParse()
            }

            override fun onCancel() {}
        })
    }

    fun initCoverView() {
        addFullChild(mCoverView)
    }

    /**
     * Maps each control-bar action to a method of this view or to a host listener.
     */
    fun initControlView() {
        addFullChild(mControlView)
        mControlView.setControlClickCallback(object : VideoControlView.ControlClickListener {
            override fun onPlayPause() {
                togglePlayback()
            }

            override fun onBack() {
                handleBackPress()
            }

            override fun onSeekTouch(isTouching: Boolean) {
                keepControlsVisible(isTouching)
            }

            // A target at or past the end is pulled back 10 000 ms. For example, duration 600 000
            // and pos 600 000 gives a seek to 590 000; earlier targets pass through unchanged.
            override fun seekTo(pos: Long) {
                val duration = player?.getDuration() ?: 0L
                player?.seekTo(
                    if (pos >= duration)
                        pos - 10_000
                    else
                        pos
                )
            }

            override fun onEpisodeList() {
                requestEpisodeChange()
            }

            override fun onMore() {
                showMoreDialog()
            }

            // The flag is set before the host hears of the cast start, so a cast pause reported
            // afterwards finds it set.
            override fun onCast() {
                casting = true
                castScreenListener?.onCastStarted()
            }

            // Returns true when no episode listener is set.
            override fun onNextEpisode(): Boolean {
                return vodChangeEpisodeListener?.onNextEpisode() ?: true
            }

            override fun onFullScreenToggle(isFullScreen: Boolean) {
                setFullScreen(isFullScreen)
            }

            override fun onScreenLockToggle(isLocked: Boolean) {
                setVideoLocked(isLocked)
            }

            override fun onSourceClick() {
                vodChangeSourceListener?.onChangeSource()
            }
        })
    }

    /**
     * The anonymous listener keeps three flags across one gesture; onGestureEnd clears whichever
     * was set and finishes that gesture's work.
     */
    fun initGestureView() {
        addFullChild(mGestureView)
        mGestureView.setOnGestureListener(object : GestureView.OnGestureListener {
            // 是否处于长按状态
            var isLongClick = false

            // 是否竖拉中
            var isVerticalScrolling = false

            // 是否横拉中
            var isHorizontalScrolling = false

            // A long press ends first and returns early, so it never finishes a seek or volume
            // drag in the same pass.
            override fun onGestureEnd() {
                if (isLongClick) {
                    isLongClick = false
                    setTemporarySpeed(false)
                    return
                }
                if (isHorizontalScrolling) {
                    isHorizontalScrolling = false
                    // 进度条隐藏
                    val seek = mControlView.endSeek()
                    player?.seekTo(seek)
                    // 控制器恢复隐藏
                    scheduleHideControls()
                }
                if (isVerticalScrolling) {
                    isVerticalScrolling = false
                    // 隐藏音量、亮度指示
                    volumeBrightnessController?.hideIndicator()
                    volumeBrightnessController?.release()
                }
            }

            // Single taps show or hide the controls. Double taps toggle playback with
            // startPlayback = true, which skips rescheduling the hide.
            override fun onSingleTap() {
                toggleControls()
            }

            override fun onDoubleTap() {
                togglePlayback(true)
            }

            override fun onLongPress() {
                isLongClick = true
                setTemporarySpeed(true)
            }

            // y1 is the drag as a percentage of the view height. For example, a height of 1000 and
            // a drag from 600 to 400 gives -200*100/1000 = -20. The controller turns that into a
            // new 0..100 brightness, which is stored and written to the window.
            override fun onLeftScroll(startY: Float, endY: Float) {
                // 亮度滑动中....
                isVerticalScrolling = true
                val y1 = ((endY - startY) * 100 / getHeight()).toInt()
                volumeBrightnessController?.let { controller ->
                    controller.begin(this@ElreFenView, brightness)
                    brightness = controller.computeValue(y1)
                    setWindowBrightness(brightness)
                }
            }

            // Converts the current volume to a fraction, moves it by the drag's share of the view
            // height (up raises it, down lowers it) and clamps it to 0..1. For example, max 15 and
            // current 6 give 0.4; a 250 px upward drag on a 1000 px view gives 0.65, which becomes
            // volume 9.
            override fun onRightScroll(startY: Float, endY: Float) {
                // 音量滑动中...
                isVerticalScrolling = true

                // 当前音量占最大音量的比例
                val summonVolume =
                    (volumeBrightnessController?.currentValue() ?: 0f) * 1.0f / maxVolumeValue
                // 屏幕高度
                val volumeInScreenRatio = getHeight() * 1.0f

                val finalPercent: Float = if (endY - startY < 0) {
                    // 上滑
                    summonVolume + abs(endY - startY) * 1.0f / volumeInScreenRatio

                } else {
                    // 下滑
                    summonVolume - abs(endY - startY) * 1.0f / volumeInScreenRatio
                }
                val newPercent =
                    if (finalPercent > 1.0f) 1.0f else if (finalPercent < 0) 0f else finalPercent

                // 最终音量
                val newVolume = (maxVolumeValue * newPercent).toInt()

                // 显示音量
                volumeBrightnessController?.update(this@ElreFenView, newPercent * 100)
                // Flags 0 sets the stream volume without showing the system volume UI.
                VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
            }

            // The raw offset is the pixel drag scaled to duration per view width. For example,
            // width 1000, drag 200 and duration 600 000 give 120 000 before computeSeekTarget
            // damps it. The drag is truncated to a Long before multiplying.
            override fun onHorizontalScroll(startX: Float, endX: Float) {
                isHorizontalScrolling = true
                val duration: Long = player?.getDuration() ?: 0L
                val currentPosition = player?.getCurrentPosition() ?: 0L
                var seek: Long = currentPosition
                val player = player
                val isPlaying = player != null && player.isPlayerPlaying()
                // When nothing is playing, seek stays at the current position, so the preview
                // shows it.
                if (isPlaying) {
                    val seekOffset = (endX - startX).toLong() * duration / getWidth()
                    seek = computeSeekTarget(duration, currentPosition, seekOffset)
                }

                // 控制器消失
                cancelHideControls()
                // 进度条显示
                mControlView.showSeekPreview(seek)
            }
        })
    }

    /**
     * True when Build.DEVICE matches one of the listed names, two of which also require a matching
     * Build.MANUFACTURER. setFullScreen then still rotates the screen but leaves the system bars
     * shown.
     */
    val isBlacklistedDevice: Boolean
        get() = Build.DEVICE.equals("mx5", ignoreCase = true) ||
                Build.DEVICE.equals("Redmi Note2", ignoreCase = true) ||
                Build.DEVICE.equals("Z00A_1", ignoreCase = true) ||
                Build.DEVICE.equals("hwH60-L02", ignoreCase = true) ||
                (Build.DEVICE.equals("hermes", ignoreCase = true)) ||
                (Build.DEVICE.equals("V4", ignoreCase = true) && Build.MANUFACTURER.equals("Meitu", ignoreCase = true)) ||
                (Build.DEVICE.equals(
                    "m1metal",
                    ignoreCase = true
                ) && Build.MANUFACTURER.equals("Meizu", ignoreCase = true))

    /**
     * Clears url, headers and offset and sends onPause to each child; it does not stop or end the
     * core.
     */
    fun release() {
        // 置空部分状态
        resetPlaybackState()
        for (i in 0 until this@ElreFenView.childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onPause()
        }
    }

    fun handleBackPress() {
        // Back is consumed in priority order. First it closes the more dialog. Next it leaves
        // fullscreen when the full-screen layout is showing and the play mode is 0. Next it stops
        // casting. Only if none of these apply does it finish the activity.
        when {
            // 更多设置弹窗显示中
            moreDialog != null && moreDialog!!.isShowing ->
                dismissDialog()

            // 退出全屏
            mControlView.isFullScreenLayout && videoPlayModel == 0 ->
                setFullScreen(false)

            mCastScreenView.isShowing() ->
                mCastScreenView.stopPlayback()

            else -> {
                val activity = context as AppCompatActivity
                activity.finish()
            }
        }
    }

    /**
     * 切换剧集
     */
    fun requestEpisodeChange() {
        // Hiding is cancelled so the controls stay up while the episode list is open.
        cancelHideControls()
        mControlView.onEpisodeChange()
        vodChangeEpisodeListener?.onEpisodeListChanged()
    }

    /**
     * 播放出错
     */
    fun onError2(errorInfo: String) {
        // The host listener can veto the broadcast by returning false. With no listener, each
        // child receives the error text through onEvent.
        val canHandle =
            if (vodErrorListener != null) vodErrorListener!!.onVodError(errorInfo) else true
        if (canHandle) {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i) as OnVideoStatusListener
                childAt.onEvent(errorInfo)
            }
        }
    }

    /**
     * Broadcasts the new state first, then changes layout, orientation and system bars. It ends by
     * restarting the auto-hide timer and notifying the host. Orientation is only assigned when it
     * differs from the current request.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    fun setFullScreen(isFullScreen: Boolean) {
        this.fullScreen = isFullScreen
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onToggleAnim(isFullScreen)
        }
        if (context is Activity) {
            val activity = context as Activity
            if (isFullScreen) {
                // Requires a ConstraintLayout parent, since the cast throws otherwise. Full screen
                // drops the aspect ratio and pins the bottom so the view fills its parent.
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.dimensionRatio = null
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                // 强制横屏
                if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                // 兼容
                if (!isBlacklistedDevice) {
                    // 将播放器置于全屏模式，并隐藏系统 UI
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        //设置全屏
                        val insetsController =
                            WindowCompat.getInsetsController(activity.window, this)
                        insetsController.hide(WindowInsetsCompat.Type.statusBars())
                        insetsController.hide(WindowInsetsCompat.Type.navigationBars())
                    } else {
                        // 设置全面屏
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                        activity.window.setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                        )
                        // 隐藏状态栏和导航栏的沉浸模式
                        val uiOptions =
                            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                        setSystemUiVisibility(uiOptions)
                    }
                }
            } else {
                // Leaving full screen unpins the bottom and restores a 16:9 ratio, so the height
                // follows the width again.
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                params.dimensionRatio = "16:9"
                // 强制竖屏
                if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }

                // Showing the bars on exit does not check isBlacklistedDevice, so it runs on every
                // device.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val insetsController =
                        WindowCompat.getInsetsController(activity.window, this)
                    insetsController.show(WindowInsetsCompat.Type.statusBars())
                    insetsController.show(WindowInsetsCompat.Type.navigationBars())
                } else {
                    // 清除全屏标志
                    activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    // 重置导航栏的显示
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
                }
            }
        }
        scheduleHideControls()
        if (fullScreenStatusListener != null) {
            fullScreenStatusListener?.onFullScreenChanged(isFullScreen)
        }
    }

    /**
     * Drops everything while suspended. Codes 101 and 102 are ignored while the user holds the
     * seek bar, so the core does not overwrite a drag in progress. Code 103 only stores its extra,
     * and any other code is ignored.
     */
    fun onPlayerEvent(eventCode: Int, extra: Long) {
        if (suspended) return
        when (eventCode) {
            101 -> {
                if (mControlView.isSeekTouching()) return
                // 更新当前进度
                mControlView.updatePosition(extra)
            }
            102 -> {
                if (mControlView.isSeekTouching()) return
                // 更新缓存进度
                mControlView.setBufferedPosition(extra)
            }
            103 ->
                pendingPosition = extra
        }
    }

    /**
     * 播放
     */
    fun startPlayback(
        url: String,
        title: String?,
        seek: Long = 0,
        headers: Map<String, String>? = null
    ) {
        // Stores url, headers and offset, then resets the controls, cover and cast list. When the
        // network check shows an error for a non-downloaded video, it returns before any core is
        // created or started.
        vodUrl = url
        this.headers = headers
        seekPosition = seek
        cancelHideControls()
        mControlView.initialize(title)
        // 隐藏封面
        mCoverView.resetCover()

        // 投屏列表重置
        mCastScreenView.initialize()

        // 先检测网络
        if (!downloadVideo && mErrorStatusView.shouldShowNetworkError()) {
            mLoadingView.resetStatus()
            return
        }
        // With no type chosen, an existing core is reused whatever its type. With a type chosen, a
        // core of a different type is ended, its render view at index 0 removed, and a new one
        // created with the old speed.
        if (specifiedPlayerType == -1) { // 动态获取播放器
            if (this.player == null) {
                createPlayer()
            }
        } else {
            val player = this.player
            if (player == null) {
                createPlayer(specifiedPlayerType)
            } else if (specifiedPlayerType != player.getPlayerType()) {
                val speed = player.getSpeed()
                player.onEnd()
                removeViewAt(0)
                createPlayer(this.specifiedPlayerType)
                this.player?.setSpeed(speed)
            }
        }
        // Auto-play is switched off on each start, so the core loads and waits until startPlayer
        // calls its start.
        player?.setAutoPlay(false)
        player?.startPlayback(vodUrl, seek, this.headers, downloadVideo, mediaSourceFactory)
        // 设置loading
        mLoadingView.setPlayerType(player?.getPlayerType())
    }

    /**
     * 显示loadingView
     */
    private fun showLoading() {
        mLoadingView.showLoading()
    }

    /**
     * 隐藏loadingView
     */
    private fun hideLoading() {
        mLoadingView.hideLoading()
    }

    /**
     * Passes the stored pendingPosition along with the percentage.
     */
    fun updateLoadingProgress(progress: Int) {
        mLoadingView.showLoadingProgress(progress, pendingPosition)
    }

    /**
     * Each child adapts to the lock state through handleParams, and then the auto-hide timer
     * restarts.
     */
    fun setVideoLocked(locked: Boolean) {
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.handleParams(locked)
        }
        scheduleHideControls()
    }

    /**
     * 展示加速
     * 如果收到长按预备完成通知，显示加速信息
     *
     * @param isLongPress 是否处于长按状态
     */
    fun setTemporarySpeed(isLongPress: Boolean) {
        // On press, it keeps the controls hidden, shows the long-press layer, saves the current
        // speed (1.0 with no core) and applies PlaySpeed.Third. On release, it hides that layer
        // and restores the saved speed on the core and the control bar.
        if (isLongPress) {
            cancelHideControls()
            mControlView.hideAll()
            mGestureView.showLongPress()
            savedSpeed = player?.getSpeed() ?: 1.0f
            player?.setSpeed(PlaySpeed.Third.value())
        } else {
            mGestureView.hideLongPressLayout()
            player?.setSpeed(savedSpeed)
            mControlView.setSpeed(savedSpeed)
        }
    }

    /**
     * 暂停播放
     */
    fun pauseVideo() {
        // Pauses by sending onPlayEnd to each child rather than by calling the core, then tells
        // the episode listener.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onPlayEnd()
        }
        if (vodChangeEpisodeListener != null) {
            vodChangeEpisodeListener?.onPause()
        }
    }

    /**
     * 视频准备完成
     */
    fun onVodPrepared() {
        // Duration is 0 when no core exists; each child gets the start offset and duration before
        // the host's prepared listener runs.
        val duration: Long = player?.getDuration() ?: 0
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onPrepared(seekPosition, duration)
        }
        vodPreparedListener?.onPrepared()
    }

    /**
     * 恢复播放
     */
    fun resumePlayback(resume: Boolean = true) {
        // 重置状态
        suspended = false
        // 播放
        if (isPlayerPlaying() && !mErrorStatusView.isErrorShowing()) {
            // Clears suspended first. It resumes the overlays only when the core reports playing,
            // no error is shown, resume is true and the cast layer is hidden.
            if (resume) {
                if (!mCastScreenView.isShowing()) {
                    resumeAll()
                }
            }
        }
    }

    /**
     * 设置控制器的显示状态
     */
    fun keepControlsVisible(keep: Boolean) {
        // true cancels any pending hide; false schedules one 3500 ms out.
        if (keep) {
            // 保持控制器
            cancelHideControls()
        } else {
            scheduleHideControls()
        }
    }

    /**
     * 恢复播放
     */
    fun resumeAll() {
        // Sends onAdDismissed to each child; togglePlayback and start use it as the resume path.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onAdDismissed()
        }
    }

    /**
     * 挂起播放
     */
    fun suspend() {
        // 标记挂起状态
        suspended = true
        // The flag is set even when nothing plays, so later events stay ignored until
        // resumePlayback.
        if (!isPlayerPlaying()) return
        pauseVideo()
    }

    /**
     * 给播放器添加一个子布局
     */
    fun addChildView(index: Int, view: View) {
        // Fills the parent without edge constraints. Inserting at index 0 pushes the render view
        // off index 0, which removeViewAt(0) and setScaleMode rely on.
        addView(
            view,
            index,
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
    }

    /**
     * 给播放器添加一个刚好填充父布局的子布局
     */
    fun addFullChild(view: View) {
        // Constrained to all four parent edges, so the layer covers the whole view.
        val params = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addView(view, params)
    }

    /**
     * 重置状态并播放视频
     *
     * @param url             播放地址
     * @param title           视频名称
     * @param seek            进度
     * @param isDownloadVideo 是否是下载视频
     * @param headers         播放头，用户播放鉴权视频
     * @param playerType      播放内核类型
     * @param isHideOtherPlayers   是否隐藏其它内核播放器选项
     */
    fun playVideo(
        url: String,
        title: String?,
        seek: Long = 0,
        isDownloadVideo: Boolean = false,
        headers: Map<String, String>? = null,
        playerType: Int = -1,
        isHideOtherPlayers: Boolean = false
    ) {

        // Clears stored state, stops the current core and resets the ad layer before saving the
        // new options and starting. Any exception is printed and swallowed, which can leave only
        // part of this sequence applied.
        try {
            resetPlaybackState()
            player?.stop()
            mAdView.resetState()
            this.specifiedPlayerType = playerType
            this.downloadVideo = isDownloadVideo
            this.hideOtherPlayers = isHideOtherPlayers
            Log.d(
                "Mix播放器",
                "title:" + title + ", isPlayDownloadVideo:" + isDownloadVideo +
                        ", playerType:" + playerType + ", isHideOtherPlayers:" + isHideOtherPlayers
            )
            startPlayback(url, title, seek, headers)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * playVideo for hosts that ask for autoplay. Playback starts once prepared: ElreFenView leaves
     * that start to the host's prepared listener (start()), so the flag is not passed to the core.
     */
    fun playVideo(
        url: String,
        title: String?,
        seek: Long,
        isDownloadVideo: Boolean,
        headers: Map<String, String>?,
        autoPlay: Boolean
    ) = playVideo(url, title, seek, isDownloadVideo, headers)

    /**
     * 播放本地(已下载)视频: isLocal skips the network check, as playVideo's isDownloadVideo does.
     * The host starts playback once prepared, and a local file plays the same for any sourceType.
     */
    fun startPlayback(
        url: String,
        title: String?,
        seek: Long,
        autoPlay: Boolean,
        sourceType: Int?,
        isLocal: Boolean
    ) = playVideo(url, title, seek, isDownloadVideo = isLocal)

    /**
     * 清空播放地址、请求头和进度
     */
    fun resetPlaybackState() {
        vodUrl = null
        headers = null
        seekPosition = 0
    }

    /**
     * 设置投屏播放状态
     */
    fun setCastScreenVisible(flag: Boolean) {
        // Passes the flag to the cast layer's play/pause icon.
        mCastScreenView.setPlayPauseIcon(flag)
    }

    /**
     * 释放所有的view
     */
    fun releaseViews() {
        // Pending toggle and dismiss messages are removed first, so the handler cannot act on
        // views being detached. Then each child gets onEnd and all children, the render view
        // included, are removed.
        playerHandler?.removeMessages(PlayerHandler.msgToggleControls)
        playerHandler?.removeMessages(PlayerHandler.msgDismissDialog)
        for (i in 0 until this@ElreFenView.childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onEnd()
        }
        removeAllViews()
    }

    /**
     * 获取视频的当前播放的位置
     */
    val currentPosition: Long
        get() = player?.getCurrentPosition() ?: 0

    /**
     * 获取视频的总时间
     */
    val duration: Long
        get() = player?.getDuration() ?: 0

    /**
     * 获取视频的当前播放的位置
     */
    @JvmName("currentPositionMs")
    fun getCurrentPosition(): Long = currentPosition

    /**
     * 获取视频的总时间
     */
    @JvmName("durationMs")
    fun getDuration(): Long = duration

    /**
     * 获取播放器的类型
     */
    val playerType: Int
        get() = player?.getPlayerType() ?: 2

    /**
     * Removes the pending toggle message, so the controls keep their current visibility.
     */
    fun cancelHideControls() {
        playerHandler?.removeMessages(PlayerHandler.msgToggleControls)
    }

    /**
     * 设置控制器的剧集信息
     */
    fun updateControlProgress(epIndex: Int, epSize: Int) {
        mControlView.setEpisodes(epIndex, epSize)
    }

    /**
     * 开始播放
     */
    fun startPlayer() {
        // The only direct call to the core's start in this class; the host uses it once the video
        // is prepared.
        player?.start()
    }

    /**
     * 刷新投屏
     */
    fun refreshCastScreen() {
        mCastScreenView.hideLoadingView()
    }

    /**
     * Asks the core's isPlayerPlaying. togglePlayback asks isPlaying instead, so the two checks go
     * through different core methods.
     */
    fun isPlayerPlaying(): Boolean {
        return player?.isPlayerPlaying() ?: false
    }

    /**
     * Removing before sending keeps at most one pending toggle, which fires 3500 ms later on the
     * main thread.
     */
    fun scheduleHideControls() {
        playerHandler?.removeMessages(PlayerHandler.msgToggleControls)
        playerHandler?.sendEmptyMessageDelayed(
            PlayerHandler.msgToggleControls,
            this.controlHideDelay
        )
    }

    /**
     * 设置投屏播放数据
     */
    fun showCastMessage(msg: String) {
        mCastScreenView.showMessage(msg)
    }

    /**
     * Same pattern for the dialog: at most one pending dismiss, fired after the same 3500 ms.
     */
    fun scheduleDismissDialog() {
        playerHandler?.removeMessages(PlayerHandler.msgDismissDialog)
        playerHandler?.sendEmptyMessageDelayed(
            PlayerHandler.msgDismissDialog,
            this.controlHideDelay
        )
    }

    /**
     * 开始投屏
     */
    fun startCastScreen(deviceName: String) {
        // 重置加载视频
        mLoadingView.resetStatus()
        // 播放容器暂停
        player?.pause()
        // 显示设备名称,并且开始播放投屏
        mCastScreenView.showDevice(deviceName, duration)
    }

    /**
     * Walks the ContextWrapper chain through baseContext until it finds an Activity; returns null
     * for a null context or when no Activity is found.
     */
    fun findActivity(context: Context?): Activity? {
        if (context == null) return null
        if (context is Activity) return context
        if (context is ContextWrapper) {
            return findActivity(context.baseContext)
        }
        return null
    }

    /**
     * 停止播放并且显示错误状态码
     *
     * @param msg 显示信息
     */
    fun stopWithError(msg: String) {
        // 先关闭loading
        mLoadingView.resetStatus()
        // 关闭视频
        player?.stop()
        // 显示封面
        mCoverView.show()
        // 重置广告
        mAdView.resetState()
        // 投屏消失
        mCastScreenView.stopPlayback()
        // 显示错误信息
        mErrorStatusView.showMessage(msg)
    }

    /**
     * 停止播放并且显示错误信息
     */
    fun showErrorTip(msg: String) = stopWithError(msg)

    /**
     * 按类型创建播放内核
     */
    fun createPlayerInstance(playerType: Int): BasePlayerView {
        // Type 0 and type 1 only give their cores when enabled in PlayerConfig. Every other case
        // falls back to ElreFenView2.
        if (playerType == 0 && PlayerConfig.get().isAliPlayerEnabled()) {
            return AliyunPlayerView(context)
        }
        if (playerType == 1 && PlayerConfig.get().isTxPlayerEnabled()) {
            return TxVodPlayerView(context)
        }
        return ElreFenView2(context)
    }

    /**
     * 停止播放并重置各层视图
     */
    fun stopPlayer() {
        // Stops the core but keeps it and its render view attached, so the next startPlayback can
        // reuse it.
        player?.stop()
        mControlView.hideAll()
        mCoverView.show()
        mErrorStatusView.hideView()
        mLoadingView.hideView()
    }

    /**
     * 停止播放并重置各层视图
     */
    fun stopAndReset() = stopPlayer()

    // 播放器创建
    fun createPlayer(playerType: Int = -1) {
        // Type -1 asks PlayerConfig for the default type. The old render view is not removed here,
        // so callers that replace a core remove index 0 first.
        player = if (playerType == -1) {
            createPlayerInstance(PlayerConfig.get().defaultPlayerType())
        } else {
            createPlayerInstance(playerType)
        }
        val renderView = player?.createView(context)

        // Outside full screen, the render view fills the parent. In full screen, it gets width 0
        // and a 16:9 ratio, so its width comes from the full height. Neither case pins the bottom
        // edge.
        val params = if (!fullScreen) {
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            //全面屏
            ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                dimensionRatio = "16:9"
            }
        }.apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        addView(renderView, 0, params)
        // Each listener reaches this view through its own wrapper class, so the core itself never
        // holds this view.
        player?.setOnErrorListener(ErrorListener(this))
        player?.setOnInfoListener(PlayerEventListener(this))
        player?.setOnPreparedListener(PreparedListener(this))
        player?.setOnCompletionListener(CompletionListener(this))
        player?.setOnLoadingStatusListener(LoadingListener(this))
        player?.setOnRenderingStartListener(RenderingListener(this))
        player?.setOnVideoSizeChangedListener(VideoSizeListener(this))
    }

    /**
     * 视频播放完成
     */
    private fun onPlayCompleted() {
        // The offset is cleared so a replay starts at 0. If the host returns false, the controls
        // stay and a skip tip appears. If it returns true or none is set, each child gets onReset.
        seekPosition = 0
        if (vodCompleteListener != null && !vodCompleteListener!!.onPlayCompleted()) {
            cancelHideControls()
            mControlView.showSkipTip()
        } else {
            for (i in 0 until childCount) {
                val childAt = getChildAt(i) as OnVideoStatusListener
                childAt.onReset()
            }
        }
    }

    /**
     * 关闭更多设置弹窗
     */
    fun dismissDialog() {
        // Dismisses only an existing dialog.
        if (moreDialog != null) {
            moreDialog?.dismiss()
        }
    }

    /**
     * Works only with an Activity that is not finishing or destroyed. The dialog and its MoreView
     * are built once. Each call rebinds current values, shows the dialog and starts the 3500 ms
     * auto-dismiss, which touch-down and seek-bar tracking cancel.
     */
    fun showMoreDialog() {
        if (context is Activity) {
            val activity = context as Activity
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (moreDialog == null) {
                    moreDialog = ShowMoreDialog(activity)
                    val moreView = MoreView(activity)
                    moreDialog?.setContentView(moreView)
                    moreView.setOnMoreViewCheckedChangedListener(object :
                        MoreView.MoreViewCheckedListener {
                        override fun onSpeedChanged(speedValue: PlaySpeed) {
                            mControlView.setSpeed(speedValue)
                            player?.setSpeed(speedValue.value())
                            scheduleDismissDialog()
                        }

                        override fun onBackClicked() {
                            playerHandler?.sendEmptyMessage(PlayerHandler.msgDismissDialog)
                        }

                        override fun onScaleModeChanged(mode: Int) {
                            setScaleMode(mode)
                            scheduleDismissDialog()
                        }

                        // Saves the decoder choice and the current position, stops the core,
                        // switches its decoder and restarts through startPlayback. The !! requires
                        // vodUrl to be set at that point.
                        override fun onHardwareChanged(isHardware: Boolean) {
                            PlayerConfig.get().setHardwareDecoder(isHardware)
                            seekPosition = currentPosition
                            // 关闭播放器
                            player?.stop()
                            // 设置硬件解码开关
                            player?.setEnableHardDecoder(isHardware)
                            // 视频播放
                            startPlayback(vodUrl!!, mControlView.getTitle(), seekPosition, headers)
                        }

                        // Does the same core swap as switchPlayerType, but applies the old speed
                        // after starting and closes the dialog at once. It does nothing when the
                        // type is unchanged.
                        override fun onPlayerTypeChanged(playerType: Int) {
                            // 如果播放器没有变化，不处理
                            if (player?.getPlayerType() == playerType) {
                                return
                            }

                            // 停止销毁,
                            seekPosition = currentPosition
                            val speed = player?.getSpeed() ?: 1.0f
                            player?.onEnd()
                            // 移除当前playView
                            removeViewAt(0)
                            // 重新创建对应的播放器
                            createPlayer(playerType)

                            // 关闭控制器
                            cancelHideControls()

                            // 先检测网络
                            if (!downloadVideo && mErrorStatusView.shouldShowNetworkError()) {
                                mLoadingView.resetStatus()
                                return
                            }

                            // 视频播放
                            player?.startPlayback(
                                vodUrl, seekPosition,
                                headers,
                                downloadVideo, mediaSourceFactory
                            )

                            // 设置 Loading
                            mLoadingView.setPlayerType(player?.getPlayerType())
                            // 设置新的播放器倍速
                            player?.setSpeed(speed)

                            // 关闭弹窗
                            playerHandler?.sendEmptyMessage(PlayerHandler.msgDismissDialog)
                        }

                        override fun onLoopChanged(isLoop: Boolean) {
                            player?.setLoop(isLoop)
                            scheduleDismissDialog()
                        }
                    })
                    moreView.setOnTouchDownListener(object : MoreView.TouchDownListener {
                        override fun onTouchUp() {
                            scheduleDismissDialog()
                        }

                        override fun onTouchDown() {
                            // 触摸时移除关闭弹窗的消息
                            playerHandler?.removeMessages(PlayerHandler.msgDismissDialog)
                        }
                    })
                    moreView.setBrightness(brightness)
                    // Stores the slider value so the next brightness gesture starts from it.
                    moreView.setOnLightSeekChangeListener(MoreView.LightSeekListener { seekbar, progress, fromUser ->
                        setWindowBrightness(progress)
                        brightness = progress
                    })
                    moreView.setOnShowMoreViewDisplayListener(object :
                        MoreView.ShowMoreDisplayListener {
                        override fun onStartTracking() {
                            // seekbar开始滑动，取消隐藏事件
                            playerHandler?.removeMessages(PlayerHandler.msgDismissDialog)
                        }

                        override fun onStopTracking() {
                            // seekbar停止滑动，发送隐藏事件
                            scheduleDismissDialog()
                        }
                    })
                }

                // A fresh snapshot for each show. Without a core, speed is 1.0, loop is false and
                // the player type is 2.
                val value = AliyunShowMoreValue()
                value.setScreenBrightness(brightness)
                value.setSpeed(player?.getSpeed() ?: 1.0f)
                value.setLoop(player?.getLoop() ?: false)
                value.setScaleMode(mControlView.scaleMode)
                value.setCurrentPlayerType(player?.getPlayerType() ?: 2)
                value.setUserSpecifiedPlayerType(specifiedPlayerType)
                value.setHideOtherPlayers(hideOtherPlayers)
                value.setDownloadVideo(downloadVideo)
                value.setPlayerModel(videoPlayModel)

                (moreDialog?.contentView() as MoreView?)?.bind(value)

                moreDialog?.show()
                scheduleDismissDialog()
            }
        }
    }

    /**
     * 暂停开始
     */
    fun togglePlayback(startPlayback: Boolean = false) {
        // Playing means a broadcast pause; otherwise a broadcast resume. The ad layer hears the
        // state from before the toggle. Only calls with startPlayback false restart the hide
        // timer.
        val isPlaying = player?.isPlaying() ?: false
        if (isPlaying) {
            pauseVideo()
        } else {
            resumeAll()
        }
        this.mAdView.onLoadStateChanged(isPlaying)
        if (!startPlayback) {
            scheduleHideControls()
        }
    }

    /**
     * 暂停播放
     */
    fun pause() {
        // Does nothing unless the core reports playing.
        if (!isPlayerPlaying()) return
        pauseVideo()
    }

    /**
     * 开始拖拽
     */
    fun onSeekStart() {
        // Cancels hiding and marks each child active while the user drags.
        cancelHideControls()
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.setActive(true)
        }
    }

    /**
     * 开始
     */
    fun start() {
        // Ignored while suspended. Otherwise it resumes the overlays only when the core reports
        // playing and no error is shown.
        if (suspended) return
        // 播放
        if (isPlayerPlaying() && !mErrorStatusView.isErrorShowing()) {
            resumeAll()
        }
    }

    /**
     * 取消广告
     */
    fun clearAd() {
        // Hides the ad layer through hideAdView.
        mAdView.hideAdView()
    }

    /**
     * 取消暂停广告
     */
    fun hidePauseAd() = clearAd()

    /**
     * 拖拽结束
     */
    fun onSeekEnd() {
        // Marks each child inactive again; unlike onSeekStart it does not touch the hide timer.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.setActive(false)
        }
    }

    /**
     * 切换播放器内核
     */
    fun switchPlayerType(playerType: Int) {
        // Does nothing with no core or with the same type. Otherwise it saves position and speed,
        // ends the core, replaces the render view at index 0 and reloads the stored url and
        // headers at the saved position. A failed network check leaves the new core created but
        // not started.
        if (this.player != null) {
            if (player?.getPlayerType() == playerType) {
                return
            }

            seekPosition = currentPosition
            val speed = player?.getSpeed() ?: 1.0f
            this.player?.onEnd()
            removeViewAt(0)
            createPlayer(playerType)

            cancelHideControls()

            if (!downloadVideo && mErrorStatusView.shouldShowNetworkError()) {
                mLoadingView.resetStatus()
                return
            }

            mLoadingView.setPlayerType(playerType)
            player?.startPlayback(vodUrl, seekPosition, headers, downloadVideo, mediaSourceFactory)
            player?.setSpeed(speed)
        }
    }

    /**
     * 更新投屏进度
     */
    fun updateCastProgress(position: Long) {
        // Passes the position to the cast layer.
        mCastScreenView.updateProgress(position)
    }

    /**
     * 更新投屏进度
     */
    fun seekCastScreen(position: Long) = updateCastProgress(position)

    /**
     * 退出投屏: the cast layer stops, and its listener reports the cast end to the host.
     */
    fun exitCastScreen() {
        mCastScreenView.stopPlayback()
    }

    val adContainer: ViewGroup?
        get() = this.mAdView.getAdContainer()

    /**
     * 暂停广告的容器, null while an ad load was abandoned
     */
    @JvmName("pauseAdContainer")
    fun getAdContainer(): ViewGroup? = adContainer

    fun getPauseAdContainer(): ViewGroup? = adContainer

    /**
     * Zero sizes are ignored. A valid size is stored and the control bar's current scale mode is
     * applied again.
     */
    fun onVideoSizeChanged2(width: Int, height: Int) {
        if (width == 0 || height == 0) {
            return
        }
        videoWidth = width
        videoHeight = height
        Log.e("VideoSize", "ovVodSizeChanged: $width x $height")
        setScaleMode(this.mControlView.scaleMode)
    }

    /**
     * Acts only when child 0 is a BasePlayerView and a size is known. Modes 11, 12 and 13 give the
     * render view a fixed aspect box centred by four edge constraints; any other mode fills the
     * parent.
     */
    private fun setScaleMode(scaleMode: Int) {
        val videoLayout = getChildAt(0)
        if (videoLayout != null && videoLayout is BasePlayerView) {
            if (videoWidth <= 0 || videoHeight <= 0) {
                Log.e("Mix播放器", "视频尺寸获取失败，width or height <= 0")
                return
            }
            val params = videoLayout.layoutParams as ConstraintLayout.LayoutParams
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

            val videoRatio = videoWidth * 1.0f / videoHeight
            when (scaleMode) {
                11 -> {
                    // Mode 11 uses the video's own ratio. For example, a 1920×1080 video (1.78) in
                    // a 1080×1920 view (0.5625) is wider than the layout, so width matches the
                    // parent and height follows "1920:1080". Before layout, the view ratio falls
                    // back to 16:9.
                    val layoutRatio = (if (this.width != 0 && this.height != 0) (this.width * 1.0f / this.height) else 16f / 9)
                    if (videoRatio > layoutRatio) {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = 0
                    } else {
                        params.width = 0
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    params.dimensionRatio = videoWidth.toString() + ":" + videoHeight
                }
                13 -> {
                    // Modes 13 and 12 use fixed 4:3 or 16:9 boxes. A video wider than the box
                    // ratio takes the full height with the width derived; otherwise it takes the
                    // full width with the height derived.
                    if (videoRatio > 4f / 3) {
                        params.width = 0
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = 0
                    }
                    params.dimensionRatio = "4:3"
                }
                12 -> {
                    if (videoRatio > 16f / 9) {
                        params.width = 0
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    } else {
                        params.width = ViewGroup.LayoutParams.MATCH_PARENT
                        params.height = 0
                    }
                    params.dimensionRatio = "16:9"
                }
                else -> {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT
                    params.dimensionRatio = null
                }
            }
            videoLayout.layoutParams = params

            // The control bar is told the mode that was applied.
            mControlView.setRadio(scaleMode)
        }
    }

    /**
     * 设置窗口亮度大小
     */
    private fun setWindowBrightness(brightness: Int) {
        // Maps 0..100 to the window's 0..1 brightness (50 → 0.5) and applies only with an Activity
        // context.
        if (context !is Activity) return

        val mWindow = (context as Activity).window
        val lp = mWindow.attributes
        lp.screenBrightness = brightness / 100.0f
        mWindow.attributes = lp
    }

    /**
     * Sends onStop to each child on the first rendered frame and starts the auto-hide timer.
     */
    private fun dispatchRenderingStart() {
        for (i in 0 until this@ElreFenView.childCount) {
            val childAt = getChildAt(i) as OnVideoStatusListener
            childAt.onStop()
        }
        scheduleHideControls()
    }

    /**
     * 计算目标位置
     * @param duration 总时长(毫秒)
     * @param currentPosition 当前播放位置(毫秒)
     * @param seekOffset 滑动偏移量(毫秒)
     * @return 目标位置(毫秒)
     */
    fun computeSeekTarget(
        duration: Long,
        currentPosition: Long,
        seekOffset: Long
    ): Long {
        // Longer videos need a longer drag: the offset is divided by 10 at one hour or more, else
        // by 5, 3, 2 or 1 when the minutes exceed 30, 10 or 3, or do not. For example, 45 minutes
        // and an offset of 120 000 give 24 000, so 600 000 becomes 624 000. Results below 0 become
        // 0; results past the end become duration - 5.
        val totalMinutes = duration / 1000 / 60
        val durationHours = (totalMinutes / 60).toInt()
        val durationMinutes = (totalMinutes % 60).toInt()
        // 时长越长，滑动越不灵敏
        val sensitivity = seekOffset / when {
            durationHours >= 1 -> 10
            durationMinutes > 30 -> 5
            durationMinutes > 10 -> 3
            durationMinutes > 3 -> 2
            else -> 1
        }

        val newPosition = (currentPosition + sensitivity).coerceAtLeast(0)
        return if (newPosition > duration) duration - 5 else newPosition
    }

    /**
     * Each setter replaces one stored reference; the internal wrappers read these fields when they
     * fire, so the order of setting does not matter.
     */
    fun setCastScreenListener(listener: CastScreenListener) {
        castScreenListener = listener
    }

    fun setCoverBackgroundResource(@DrawableRes resId: Int) {
        this.mCoverView.setCoverBackgroundResource(resId)
    }

    fun setCoverUrl(coverUrl: String) {
        this.mCoverView.setCoverUrl(coverUrl)
    }

    fun setFullScreenStatusListener(listener: FullScreenStatusListener) {
        fullScreenStatusListener = listener
    }

    /**
     * The factory is passed to the core on each later start or core swap.
     */
    fun setMediaSourceFactory(mediaSourceFactory: MediaSource.Factory) {
        this.mediaSourceFactory = mediaSourceFactory
    }

    fun setOnControlViewStatusListener(listener: ControlViewStatusListener) {
        controlViewStatusListener = listener
    }

    fun setOnLoadPauseAdListener(listener: LoadPauseAdListener) {
        loadPauseAdListener = listener
    }

    fun setOnLoadUnlockAdListener(listener: LoadUnlockAdListener) {
        loadUnlockAdListener = listener
    }

    fun setSourceName(name: String) {
        this.mControlView.setSourceName(name)
    }

    fun setVodChangeEpisodeListener(listener: VodChangeEpisodeListener) {
        vodChangeEpisodeListener = listener
    }

    fun setVodChangeSourceListener(listener: VodChangeSourceListener) {
        vodChangeSourceListener = listener
    }

    fun setVodCompleteListener(listener: VodCompleteListener) {
        vodCompleteListener = listener
    }

    fun setVodErrorListener(listener: VodErrorListener) {
        vodErrorListener = listener
    }

    fun setVodPreparedListener(listener: OnPreparedListener) {
        vodPreparedListener = listener
    }

    /**
     * 播放器事件的Handler, 对view的消息进行处理
     */
    class PlayerHandler(private val elreFenView: ElreFenView) :
        Handler(Looper.getMainLooper()) {
        /**
         * Runs on the main looper and holds the view directly. Toggle messages flip the controls;
         * dismiss messages close the dialog.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                msgToggleControls -> {
                    elreFenView.toggleControls()
                }
                msgDismissDialog -> {
                    elreFenView.dismissDialog()
                }
            }
        }

        /**
         * The two distinct what values let removeMessages cancel one kind of message without
         * touching the other.
         */
        companion object {
            /**
             * 切换控制层显示状态的事件
             */
            val msgToggleControls = 0

            /**
             * 关闭更多设置弹窗的事件
             */
            val msgDismissDialog = 1
        }
    }

    /**
     * Cancels any pending toggle first. Visible controls are hidden; hidden ones are shown with a
     * new hide scheduled. The host hears the new visibility either way.
     */
    private fun toggleControls() {
        cancelHideControls()
        if (mControlView.visibility == VISIBLE) {
            mControlView.hideAll()
            controlViewStatusListener?.onControlsVisibilityChanged(false)
        } else {
            mControlView.showControls()
            scheduleHideControls()
            controlViewStatusListener?.onControlsVisibilityChanged(true)
        }
    }

    companion object {
        /**
         * 初始化播放器配置，开启授权时同时初始化腾讯 TXLiveBase
         */
        fun initSdk(
            context: Context,
            playerType: Int,
            enableLog: Boolean = true,
            mediaKey: Boolean = false
        ) {
            // Writes the player type and log switch. The second core is enabled for type 1 or
            // whenever mediaKey is true.
            PlayerConfig.get().apply {
                setPlayerType(playerType)
                setLogEnabled(enableLog)
                setTxEnabled(playerType == 1 || mediaKey)
            }

            // 加载腾讯播放器授权
            if (mediaKey) {
                // With mediaKey, it sets the global environment, reads the two licence assets and
                // registers them with a listener. Any exception is printed and swallowed, leaving
                // the config writes above in place.
                try {
                    TXLiveBase.setGlobalEnv("GDPR")
                    val url = ResourceUtils.readAssets2String("tx_licence_url.cer")
                    val key = ResourceUtils.readAssets2String("tx_licence_key.crt")
                    TXLiveBase.getInstance().setLicence(context, url, key)
                    TXLiveBase.setListener(LicenceListener())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 腾讯播放器的鉴权监听
         */
        class LicenceListener : TXLiveBaseListener() {
            /**
             * Logs the authentication result code and reason.
             */
            fun onAuthResult(result: Int, reason: String) {
                Log.e("TXPlayer", "鉴权 result:$result, reason: $reason")
            }
        }

        /**
         * 视频播放完成
         */
        class CompletionListener(playerView: ElreFenView) : OnCompletionListener {
            /**
             * Each wrapper forwards its callback only while the view is still reachable through
             * its WeakReference; once the view is collected, the callback is dropped.
             */
            private val playerRef by lazy { WeakReference(playerView) }

            override fun onCompletion() {
                playerRef.get()?.onPlayCompleted()
            }
        }

        /**
         * 播放错误监听
         */
        class ErrorListener(playerView: ElreFenView) : OnErrorListener {
            private val playerRef by lazy { WeakReference(playerView) }

            override fun onError(errorMsg: String) {
                playerRef.get()?.onError2(errorMsg)
            }
        }

        /**
         * 播放器加载监听类
         */
        class LoadingListener(playerView: ElreFenView) : OnLoadingListener {
            private val playerRef by lazy { WeakReference(playerView) }
            /**
             * Begin and end show or hide the loading layer; progress forwards only the percentage,
             * and netSpeed is unused.
             */
            override fun onLoadingBegin() {
                playerRef.get()?.showLoading()
            }

            override fun onLoadingEnd() {
                playerRef.get()?.hideLoading()
            }

            override fun onLoadingProgress(percent: Int, netSpeed: Float) {
                playerRef.get()?.updateLoadingProgress(percent)
            }
        }

        /**
         * 播放器事件处理
         */
        class PlayerEventListener(playerView: ElreFenView) : OnPlayerEventListener {
            private val playerRef by lazy { WeakReference(playerView) }

            override fun onInfo(eventCode: Int, extra: Long) {
                playerRef.get()?.onPlayerEvent(eventCode, extra)
            }
        }

        /**
         * 视频准备完成监听
         */
        class PreparedListener(playerView: ElreFenView) : OnPreparedListener {
            private val playerRef by lazy { WeakReference(playerView) }

            override fun onPrepared() {
                playerRef.get()?.onVodPrepared()
            }
        }

        /**
         * 渲染播放监听
         */
        class RenderingListener(playerView: ElreFenView) : OnRenderingStartListener {
            private val playerRef by lazy { WeakReference(playerView) }

            override fun onRenderingStart() {
                playerRef.get()?.dispatchRenderingStart()
            }
        }

        /**
         * 视频尺寸发生变化
         */
        class VideoSizeListener(playerView: ElreFenView) : OnVideoSizeChangedListener {
            private val playerRef by lazy { WeakReference(playerView) }

            override fun onVideoSizeChanged(width: Int, height: Int) {
                playerRef.get()?.onVideoSizeChanged2(width, height)
            }
        }
    }
}
