/*
 * Wraps the Tencent TXVodPlayer SDK as a FrameLayout that implements the app's player interface.
 * createView builds the SDK player and its video view, binds them, and registers one listener.
 * That listener turns SDK play events and network-status bundles into the app's listener callbacks
 * and into cached state (prepared flag, positions, video size), which the getters then return.
 * initialize applies the config and headers and starts loading from an offset, while the control
 * methods pass straight to the SDK, converting milliseconds to seconds. createView must run before
 * anything else, because both lateinit fields are assigned only there.
 */
package app.elrefen

import listener.OnCompletionListener
import listener.OnErrorListener
import listener.OnInfoListener
import listener.OnLoadingStatusListener
import listener.OnPreparedListener
import listener.OnRenderingStartListener
import listener.OnStateChangedListener
import listener.OnVideoSizeChangedListener
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import player.BasePlayerView as VideoPlayer
import config.PlayerConfig

class TxVodPlayerView(context: Context) : FrameLayout(context), VideoPlayer {
    private lateinit var playerView: TXCloudVideoView
    private lateinit var vodPlayer: TXVodPlayer

    private var preparedListener: OnPreparedListener? = null
    private var infoListener: OnInfoListener? = null
    private var loadingStatusListener: OnLoadingStatusListener? = null
    private var errorListener: OnErrorListener? = null

    private var completionListener: OnCompletionListener? = null
    private var stateChangedListener: OnStateChangedListener? = null
    private var renderingStartListener: OnRenderingStartListener? = null
    private var videoSizeChangedListener: OnVideoSizeChangedListener? = null

    /**
     * Set true by the prepared event and cleared by the error and end events, so isPrepared
     * follows the last of those events.
     */
    private var prepared: Boolean = false
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Cached from progress events, so the position getters return the last reported value, and 0
     * before the first event.
     */
    private var currentPositionMs: Int = 0
    private var bufferedPositionMs: Int = 0
    private var playbackSpeed: Float = 1.0f
    /**
     * Only setScaleMode changes this, and getScaleMode returns it as stored.
     */
    private var currentScaleMode: Int = 10

    //---------------------------------------------------------------------
    private fun setPlayerConfig(conf: Map<*, *>?) {
        // A new config object is built on every call, so nothing from an earlier call's map is
        // reused here.
        val config = TXVodPlayConfig()
        if (conf != null) {
            val headersMap = HashMap<String, String>()
            val configMap: Map<*, *> = conf
            // Null keys or values are skipped, the rest are converted with toString, and pairs
            // with an empty string are dropped; for example {"X-Id": 7, "A": ""} gives headers
            // {"X-Id": "7"}.
            for ((ks, vs) in configMap) {
                val k = ks ?: continue
                val v = vs ?: continue
                val ks1 = k.toString()
                val vs1 = v.toString()
                if (TextUtils.isEmpty(ks1) || TextUtils.isEmpty(vs1)) continue
                headersMap[ks1] = vs1
            }
            // Headers are assigned only for a non-null map, and a null map leaves the config's own
            // default headers.
            config.headers = headersMap
        }

        //平滑切换码率
        config.setSmoothSwitchBitrate(true)
        //设置首选分辨率
        config.preferredResolution = 1440L * 1440
        //点播- 启用精确Seek
        config.enableAccurateSeek = true
        //点播- 进度回调间隔：设置了这个选项，将会每隔指定时间或者播放的位置发生变化的时候发出一个进度回调。
        config.progressInterval = 1000
        //缓冲设置
        //最大预加载大小
        config.setMaxBufferSize(20F)
        //设置超时
        config.timeout = 10
        //设置重试次数
        config.connectRetryCount = 2

        // initialize calls this before startVodPlay, so the config is in place before the stream
        // opens.
        vodPlayer.setConfig(config)
    }

    //--------------------------------------------------------------------------

    override fun getPlayerType(): Int = 1

    override fun getBufferedPosition(): Long = bufferedPositionMs.toLong()

    override fun getCurrentDownloadSpeed(): Long = 0L

    override fun getCurrentPosition(): Long = this.currentPositionMs.toLong()

    /**
     * The SDK duration is truncated to whole seconds before scaling, so 12.7 becomes 12000 ms.
     */
    override fun getDuration(): Long = vodPlayer.duration.toLong() * 1000

    override fun getLoop(): Boolean = vodPlayer.isLoop

    override fun isPlaying(): Boolean = vodPlayer.isPlaying

    override fun isPrepared(): Boolean = prepared
    override fun getScaleMode(): Int = currentScaleMode
    override fun getSpeed(): Float = playbackSpeed
    override fun isAdReady(): Boolean = false

    override fun createView(context: Context): View {
        Log.e("elreFen", "腾讯播放器初始化...")

        // Both lateinit fields are assigned here, and any earlier call that touches them throws
        // UninitializedPropertyAccessException.
        vodPlayer = TXVodPlayer(context)
        playerView = TXCloudVideoView(context)
        this.addView(playerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        //绑定VideoView
        vodPlayer.setPlayerView(playerView)

        //属性设置
        vodPlayer.setAutoPlay(false)
        vodPlayer.enableHardwareDecode(PlayerConfig.instance().enableHardDecoder)
        vodPlayer.setBitrateIndex(-1)//设置-1为智能切换
        vodPlayer.setRenderMode(1)

        vodPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle) {
                when (event) {
                    2013 -> {
                        Log.e("TXPlayer", "PLAY_EVT_VOD_PLAY_PREPARED....")
                        // The flag is set before the listener runs, so isPrepared is already true
                        // inside onPrepared.
                        prepared = true
                        //开启超分辨
                        this@TxVodPlayerView.vodPlayer.setStringOption("PARAM_SUPER_RESOLUTION_TYPE", 1)
                        preparedListener?.onPrepared()
                    }
                    -6004, -2305, -2301, -6010, -6009, -6008, -6007, -6006 -> {
                        playbackSpeed = 1f
                        prepared = false
                        errorListener?.onError(event.toString())
                    }
                    2014 -> {//视频已缓冲完毕...
                        this@TxVodPlayerView.loadingStatusListener?.onLoadingEnd()
                    }
                    2003 -> renderingStartListener?.onRenderingStart()
                    2004 -> {
                        Log.e("TXPlayer", "PLAY_EVT_PLAY_BEGIN....")
                        //视频播放事件
                    }
                    2005 -> {
                        //视频播放进度已改变
                        this@TxVodPlayerView.bufferedPositionMs = param.getInt("EVT_PLAYABLE_DURATION_MS")
                        this@TxVodPlayerView.currentPositionMs = param.getInt("EVT_PLAY_PROGRESS_MS")
                        val dur = param.getInt("EVT_PLAY_DURATION_MS")
                        // A position past the reported duration is reset to 0; for example,
                        // progress 5000 with duration 4000 gives position 0.
                        if (this@TxVodPlayerView.currentPositionMs > dur) this@TxVodPlayerView.currentPositionMs = 0
                        // Info code 101 carries the play position and 102 the buffered position,
                        // both in milliseconds, and both go out on every progress event.
                        infoListener?.onInfo(101, this@TxVodPlayerView.currentPositionMs)
                        infoListener?.onInfo(102, this@TxVodPlayerView.bufferedPositionMs)
                    }
                    2006 -> {
                        Log.e("TXPlayer", "PLAY_EVT_PLAY_END....")
                        // Finishing resets speed and the prepared flag the same way as an error,
                        // so a replay must prepare again.
                        playbackSpeed = 1f
                        this@TxVodPlayerView.prepared = false
                        completionListener?.onCompletion()
                    }
                    2007 -> {//视频正在缓冲...
                        loadingStatusListener?.onLoadingBegin()
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer, bundle: Bundle) {
                // NET_SPEED 网络速度
                // VIDEO_WIDTH 视频宽度
                // VIDEO_HEIGHT 视频高度
                Log.d("播放器SDK", "TX播放器实时网速 -> " + bundle.getInt("NET_SPEED"))
                val newVideoWidth = bundle.getInt("VIDEO_WIDTH")
                val newVideoHeight = bundle.getInt("VIDEO_HEIGHT")
                // The listener fires only when the size differs from the cached one, which starts
                // at 0x0, so the first non-zero report always fires and repeats of the same size
                // do not.
                if (this@TxVodPlayerView.videoWidth != newVideoWidth || this@TxVodPlayerView.videoHeight != newVideoHeight) {
                    this@TxVodPlayerView.videoWidth = newVideoWidth
                    this@TxVodPlayerView.videoHeight = newVideoHeight
                    videoSizeChangedListener?.onVideoSizeChanged(this@TxVodPlayerView.videoWidth, this@TxVodPlayerView.videoHeight)
                }
            }
        })

        return this
    }

    override fun initialize(vararg initialize: Any): Boolean {
        // At least two arguments are needed, a String source and a Long start offset in
        // milliseconds, and the casts throw ClassCastException on other types.
        if (initialize.isEmpty() || initialize.size < 2) return false
        val source = initialize[0] as String
        val duration = initialize[1] as Long
        var headers: Map<*, *>? = null
        if (initialize.size >= 3) {
            // The optional third argument is the header map and may be null.
            headers = initialize[2] as Map<*, *>?
        }
        this.setPlayerConfig(headers)
        vodPlayer.setAutoPlay(false)
        // The offset is divided as a Long before the conversion to Float, so 2500 ms starts at 2.0
        // seconds.
        vodPlayer.setStartTime((duration / 1000).toFloat())
        // Auto-play is off, so the stream loads without playing until start() calls resume().
        vodPlayer.startVodPlay(source)
        return false
    }

    override fun onReset() {
    }

    override fun onPrepared(vararg initialize: Any) {
    }

    override fun onEvent(vararg initialize: Any) {
    }

    override fun onStop() {
    }

    override fun onAdClosed() {

    }

    override fun onError() {

    }

    override fun onBufferStart() {
    }

    override fun onProgress(vararg initialize: Any) {
    }

    override fun onRelease() {

    }

    override fun handleParams(vararg initialize: Any) {
    }

    override fun onAdLoaded() {
    }

    override fun onToggleAnim(vararg initialize: Any) {
    }

    override fun pause() {
        vodPlayer.pause()
    }

    override fun onPlayEnd() {
        // The end hook only pauses, which keeps the player and its last frame.
        this.pause()
    }

    override fun onAdDismissed() {
        this.start()
    }

    override fun onPause() {
        // The pause hook stops playback completely, clearing the last frame, instead of pausing.
        this.stop()
    }

    override fun onEnd() {
        // Playback stops before the view is destroyed, and the view cannot be used after this.
        this.stop()
        //销毁View....
        playerView.onDestroy()
    }

    override fun seekTo(point: Long) {
        // Milliseconds are divided down to whole seconds, so 15999 seeks to second 15.
        vodPlayer.seek((point / 1000).toInt())
    }

    override fun setAutoPlay(auto: Boolean) {
        vodPlayer.setAutoPlay(auto)
    }

    override fun setEnableHardDecoder(yes: Boolean) {
        vodPlayer.enableHardwareDecode(yes)
    }

    override fun setLoop(state: Boolean) {
        vodPlayer.setLoop(state)
    }

    override fun setOnCompletionListener(listener: OnCompletionListener) {
        this.completionListener = listener
    }

    override fun setOnErrorListener(listener: OnErrorListener) {
        this.errorListener = listener
    }

    override fun setOnInfoListener(listener: OnInfoListener) {
        this.infoListener = listener
    }

    override fun setOnLoadingStatusListener(listener: OnLoadingStatusListener) {
        this.loadingStatusListener = listener
    }

    override fun setOnPreparedListener(listener: OnPreparedListener) {
        this.preparedListener = listener
    }

    override fun setOnRenderingStartListener(listener: OnRenderingStartListener) {
        this.renderingStartListener = listener
    }

    override fun setOnStateChangedListener(listener: OnStateChangedListener) {
        this.stateChangedListener = listener
    }

    override fun setOnVideoSizeChangedListener(listener: OnVideoSizeChangedListener) {
        this.videoSizeChangedListener = listener
    }

    override fun setScaleMode(mode: Int) {
        this.currentScaleMode = mode
        // Scale mode 10 selects render mode 0, and any other value selects render mode 1.
        if (this.currentScaleMode == 10) {
            vodPlayer.setRenderMode(0)
        } else {
            vodPlayer.setRenderMode(1)
        }
    }

    override fun setSpeed(speed: Float) {
        this.playbackSpeed = speed
        // The cached speed is reset to 1 by the error and end events, while the SDK rate is left
        // as set here.
        vodPlayer.setRate(speed)
    }

    override fun start() {
        vodPlayer.resume()
    }

    override fun stop() {
        vodPlayer.stopPlay(true) // true代表清除最后一帧画面
    }

    override fun setActive(stop: Boolean) {
        // Only a true argument acts, and then playback stops only if it is currently playing.
        if (!stop) return
        if (this.isPlaying) {
            this.stop()
        }
    }


}
