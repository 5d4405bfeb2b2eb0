/*
 * Wraps a Media3 ExoPlayer and its PlayerView inside a FrameLayout and exposes it through the
 * MixPlayer interface. createView must run first: it builds the lateinit player and view, which
 * every other method touches. initialize may rebuild the player with HTTP request headers, then
 * loads the URL. Player.Listener callbacks are turned into calls on the registered listeners.
 * While playing, a main-looper handler reports the position and buffered position once a second.
 */
package app.elrefen

import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.VideoSize

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import config.PlayerConfig
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource

import player.BasePlayerView as MixPlayer

import listener.OnCompletionListener
import listener.OnErrorListener
import listener.OnInfoListener
import listener.OnLoadingStatusListener
import listener.OnPreparedListener
import listener.OnRenderingStartListener
import listener.OnStateChangedListener
import listener.OnVideoSizeChangedListener

import androidx.media3.datasource.DefaultHttpDataSource

import java.lang.ref.WeakReference
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy

/**
 * The class-level opt-in covers the Media3 APIs marked unstable that are used below, such as the
 * codec selector and the resize modes.
 */
@OptIn(UnstableApi::class)
class ElreFenView2(context: Context) : FrameLayout(context), MixPlayer, Player.Listener {

    /**
     * Each listener slot is empty until its setter runs, and is called through ?. so an unset
     * listener is skipped.
     */
    private var infoListener: OnInfoListener? = null
    private var errorListener: OnErrorListener? = null
    private var preparedListener: OnPreparedListener? = null
    private var completionListener: OnCompletionListener? = null
    private var stateListener: OnStateChangedListener? = null
    private var loadingStatusListener: OnLoadingStatusListener? = null
    private var renderingStartListener: OnRenderingStartListener? = null
    private var videoSizeListener: OnVideoSizeChangedListener? = null
    /**
     * Despite its name, this becomes true on the first STATE_READY after idle, end or error. It
     * separates the first ready, which reports prepared, from later readies, which report loading
     * end, and it is what isPrepared returns.
     */
    private var buffering: Boolean = false
    /**
     * Filled by initialize and kept between calls, so it must be cleared before each refill.
     */
    private val headers by lazy { hashMapOf<String,String>() }

    /**
     * Both are lateinit, so any call before createView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vodPlayer : ExoPlayer
    private lateinit var playerView: PlayerView

    /**
     * These start at 0, so the first real size always differs from them and gets reported.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var speed = 1f
    /**
     * 10 is the mode that setScaleMode maps to FILL, matching the FILL mode set in createView.
     */
    private var scaleMode = 10
    /**
     * Built on first use, on the first start, pause or stop.
     */
    private val updatePositionHandler by lazy { UpdatePositionHandler(this) }

    /** Hard or soft decoders first, as the player settings say; the other kind stays a fallback. */
    private var hardDecoder = PlayerConfig.get().isHardwareDecode()
    /**
     * Sorting by a Boolean puts false before true, so decoders whose hardwareAccelerated equals
     * hardDecoder come first. Because sortedBy is stable, each group keeps the default order.
     * Example: with hardDecoder false, [hw A, sw B] becomes [sw B, hw A]. The lambda reads
     * hardDecoder each time codecs are queried.
     */
    private val decoderSelector = MediaCodecSelector { mimeType, secure, tunneling ->
        MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling)
            .sortedBy { it.hardwareAccelerated != hardDecoder }
    }

    /**
     * Every player this class builds goes through here, so all of them use the decoder ordering
     * above.
     */
    private fun renderers(context: Context) = DefaultRenderersFactory(context).setMediaCodecSelector(decoderSelector)

    /**
     * Stops only when the player is actually playing; otherwise it does nothing.
     */
    override fun setActive(shouldStop: Boolean) {
        if (shouldStop && isPlaying) {
            stop()
        }
    }

    override fun onEvent(vararg params: Any?) {}

    override fun onReset() {
    }

    override fun onPause() {
        stop()
    }

    @OptIn(UnstableApi::class)
    override fun initialize(vararg init: Any?): Boolean {
        // Expected layout: [0] URL String, [1] start position Long, [2] optional header map, [3]
        // autoStart Boolean, [4] optional MediaSource.Factory. A wrong type at any index throws
        // ClassCastException.
        if (init.isEmpty() || init.size < 2) {
            return false
        }
        val url = init[0] as String
        val startPosition = init[1] as Long

        if (init.size >= 3) {
            // Keys whose string form is empty are dropped, and values are stringified, so a null
            // value becomes "null". Headers from an earlier call are cleared first.
            headers.clear()
            // A null map skips the rebuild below, so the current player and its source factory
            // stay in use.
            val requestHeaders = (init[2] as Map<Any?, Any?>?)?.also {
                it.keys.forEach {key ->
                    if (!TextUtils.isEmpty("$key")) {
                        headers["$key"] = "${it[key]}"
                    }
                }
            }
            // A non-null but empty map still rebuilds the player; it only skips setting default
            // request properties.
            if (requestHeaders != null) {
                val httpDataSourceFactory = DefaultHttpDataSource.Factory()
                if (headers.isNotEmpty()) httpDataSourceFactory.setDefaultRequestProperties(headers)
                val defaultMediaSourceFactory = DefaultMediaSourceFactory(this.context)
                defaultMediaSourceFactory.setDataSourceFactory(httpDataSourceFactory)

                // The old player is released; the new one gets this listener and the speed.
                vodPlayer.release()
                // Rebinding the view and re-adding this listener are both needed, because the
                // released player no longer renders or sends callbacks.
                vodPlayer =  ExoPlayer.Builder(this.context, renderers(this.context))
                    .setMediaSourceFactory(defaultMediaSourceFactory)
                    .build()
                playerView.player = vodPlayer
                vodPlayer.addListener(this)
                // Reapplies the cached speed, since a new player starts at normal speed.
                setSpeed(speed)
            }
        }

        // autoStart only decides whether the custom factory at [4] is consulted; it does not start
        // playback here. Without it, or with a null factory, the player's own source factory
        // handles the URL.
        val autoStart = if (init.size >= 4) init[3] as Boolean else false
        val mediaItem = MediaItem.fromUri(url)
        if (autoStart) {
            if (init.size >= 5) {
                val customSourceFactory = init[4] as MediaSource.Factory?
                if (customSourceFactory != null) {
                    vodPlayer.setMediaSources(
                        listOf(customSourceFactory.createMediaSource(mediaItem)),
                        0,
                        startPosition
                    )
                } else vodPlayer.setMediaItem(mediaItem, startPosition)
            } else vodPlayer.setMediaItem(mediaItem, startPosition)
        } else vodPlayer.setMediaItem(mediaItem, startPosition)
        // Starts loading; the READY state that follows triggers onPrepared in
        // onPlaybackStateChanged.
        vodPlayer.prepare()
        // Every path through the method returns false.
        return false
    }

    override fun onStop() {}

    override fun onPrepared(vararg prepared: Any?) {}

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        renderingStartListener?.onRenderingStart()
    }

    /**
     * Playback resumes through start, which also re-prepares an idle player and restarts position
     * updates.
     */
    override fun onAdDismissed() {
        start()
    }

    override fun onAdClosed() {}

    /**
     * stop runs first so position updates end before release. vodPlayer still refers to the
     * released instance afterwards.
     */
    override fun onEnd() {
        stop()
        vodPlayer.release()
    }

    override fun onProgress(vararg params: Any?) {}

    override fun handleParams(vararg params: Any?) {}

    override fun getBufferedPosition(): Long {
        return vodPlayer.bufferedPosition
    }

    override fun getCurrentDownloadSpeed(): Long {
        return 0
    }

    override fun getCurrentPosition(): Long {
        return vodPlayer.currentPosition
    }

    override fun getDuration(): Long {
        // ExoPlayer reports C.TIME_UNSET while the duration is unknown.
        return vodPlayer.duration
    }

    override fun getLoop(): Boolean {
        // REPEAT_MODE_ONE and REPEAT_MODE_ALL both count as looping.
        return vodPlayer.repeatMode != Player.REPEAT_MODE_OFF
    }

    override fun getPlayerType(): Int {
        // A fixed value, with no link to the player's state.
        return 2
    }

    override fun getScaleMode(): Int {
        return scaleMode
    }

    override fun getSpeed(): Float {
        return speed
    }

    override fun onError() {

    }

    override fun isPlaying(): Boolean {
        // True only when the player is ready, playWhenReady is set and playback is not suppressed.
        return vodPlayer.isPlaying
    }

    override fun isPrepared(): Boolean {
        return buffering
    }

    override fun onPlayEnd() {
        pause()
    }

    override fun onBufferStart() {}

    override fun pause() {
        vodPlayer.pause()
        stopPositionUpdates()
    }

    override fun onRelease() {
    }

    override fun createView(context: Context): View {
        Log.e("elreFen", "Google播放器初始化...")
        val cookieManager = CookieManager()
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        // Sets the process-wide default cookie handler, which the HttpURLConnection used by
        // DefaultHttpDataSource consults. ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain
        // matches the server that sent them.
        CookieHandler.setDefault(cookieManager)
        vodPlayer = ExoPlayer.Builder(context, renderers(context)).build()
        vodPlayer.playWhenReady = false
        playerView = PlayerView(context)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(playerView, layoutParams)
        playerView.player = vodPlayer
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        // Hides the built-in controls; playback is driven only through this class's methods.
        playerView.useController = false
        vodPlayer.addListener(this)
        return this
    }

    override fun seekTo(position: Long) {
        vodPlayer.seekTo(position)
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        vodPlayer.playWhenReady = autoPlay
    }

    override fun setEnableHardDecoder(enable: Boolean) {
        // Only flips the flag; it takes effect the next time the decoder selector is queried.
        hardDecoder = enable
    }

    override fun setLoop(loop: Boolean) {
        vodPlayer.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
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
        this.stateListener = listener
    }

    override fun setOnVideoSizeChangedListener(listener: OnVideoSizeChangedListener) {
        this.videoSizeListener = listener
    }

    @OptIn(UnstableApi::class)
    override fun setScaleMode(mode: Int) {
        scaleMode = mode
        // Any mode other than 10 maps to FIT. Example: 10 gives FILL, and 0 or 3 give FIT.
        playerView.resizeMode = if (mode == 10) AspectRatioFrameLayout.RESIZE_MODE_FILL else AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    override fun setSpeed(speed: Float) {
        this.speed = speed
        // The second argument keeps pitch at 1, so only the tempo changes.
        vodPlayer.playbackParameters = PlaybackParameters(speed, 1f)
    }

    override fun start() {
        // stop leaves the player in STATE_IDLE. Example: onPause calls stop, and a later start
        // must prepare again before play has any effect.
        if (vodPlayer.playbackState == Player.STATE_IDLE) vodPlayer.prepare()
        vodPlayer.play()
        startPositionUpdates()
    }

    override fun stop() {
        vodPlayer.stop()
        stopPositionUpdates()
    }

    override fun onAdLoaded() {}

    override fun isAdReady(): Boolean {
        return false
    }

    override fun onToggleAnim(vararg params: Any?) {}

    /**
     * Player.Listener
     */

    override fun onEvents(player: Player, events: Player.Events) {
        super.onEvents(player, events)
        // The return below leaves the whole loop as soon as the playing state is reported.
        for (i in 0 until events.size()) {
            when(events.get(i)) {
                Player.EVENT_IS_PLAYING_CHANGED -> {
                    // isPlaying here is this view's getter, which reads vodPlayer.isPlaying.
                    if (isPlaying) {
                        if (vodPlayer.playWhenReady) {
                            stateListener?.onStateChanged(3)
                            return
                        }
                    } else if (!isPlaying) {
                        if (!vodPlayer.playWhenReady) {
                            // Not sent when playback halts only for buffering, because
                            // playWhenReady stays true then.
                            stateListener?.onStateChanged(4)
                        }
                    }
                }
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        when (playbackState) {
            // 至少在视频播放开始后，缓冲区为空，或者需要缓冲更多数据后才能继续播放。
            Player.STATE_BUFFERING -> {
                loadingStatusListener?.onLoadingBegin()
            }
            // 媒体的播放已结束，即 url 指向的媒体已经播放完毕
            Player.STATE_ENDED -> {
                // Clearing the flag makes the next READY count as prepared again.
                buffering = false
                stopPositionUpdates()
                completionListener?.onCompletion()
            }

            Player.STATE_IDLE -> { buffering = false }
            // Example: IDLE, BUFFERING, READY gives onLoadingBegin and then onPrepared. A later
            // BUFFERING, READY gives onLoadingBegin and then onLoadingEnd.
            Player.STATE_READY -> {
                if (!buffering) {
                    buffering = true
                    preparedListener?.onPrepared()
                } else loadingStatusListener?.onLoadingEnd()
            }
        }
    }

    override fun onPlayerError(e: PlaybackException) {
        super.onPlayerError(e)
        buffering = false
        stopPositionUpdates()
        // Listeners get the error code's name string, not the exception.
        errorListener?.onError(e.errorCodeName)
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        super.onVideoSizeChanged(videoSize)
        // Repeated callbacks with the same dimensions are not forwarded.
        if (videoWidth != videoSize.width || videoHeight != videoSize.height) {
            videoWidth = videoSize.width
            videoHeight = videoSize.height
            // The local copy shadows the field and holds the same value.
            val videoHeight = videoHeight
            videoSizeListener?.onVideoSizeChanged(videoWidth, videoHeight)
        }
    }

    /**
     * The WeakReference keeps queued messages from holding the view. Once the view is collected,
     * the message is dropped and the chain ends.
     */
    private class UpdatePositionHandler(exoPlayerView: ElreFenView2) : Handler(Looper.getMainLooper()) {
        val playerRef: WeakReference<ElreFenView2> = WeakReference(exoPlayerView)
        /**
         * Each handled message posts the next one 1000 ms later with what 1. The chain ends only
         * through removeMessages(1) or collection of the view.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val player = playerRef.get() ?: return
            // 获取当前播放进度并更新UI
            val currentPosition = player.currentPosition
            player.infoListener?.let {
                // Code 101 carries the current position and 102 the buffered position, both in
                // milliseconds.
                it.onInfo(101, currentPosition)
            }

            val deviceStatus = player.bufferedPosition
            player.infoListener?.let {
                it.onInfo(102, deviceStatus)
            }

            // 发送下一个更新消息
            sendEmptyMessageDelayed(1, 1000) // 每秒更新一次
        }
    }

    /**
     * The first update is posted with no delay, so listeners do not wait a second for it.
     */
    private fun startPositionUpdates() {
        // 每秒更新一次
        updatePositionHandler.sendEmptyMessage(1)
    }

    private fun stopPositionUpdates() {
        // Removing the pending what-1 message breaks the self-reposting chain.
        updatePositionHandler.removeMessages(1)
    }
}
