/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose native code runs only on Arm
 * Android devices: TXVodPlayer hands the playing on to a media3 ExoPlayer.
 */
package com.tencent.rtmp

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * A VOD player on a media3 ExoPlayer. Times are in seconds, as in the SDK; the events are listed
 * in ITXVodPlayListener. Hardware decoding, the bitrate index and string options are kept but
 * change nothing: ExoPlayer chooses its decoders and bitrates itself.
 */
class TXVodPlayer(private val context: Context) {

    private val player: ExoPlayer = ExoPlayer.Builder(context).build()
    private val handler = Handler(Looper.getMainLooper())
    private var listener: ITXVodPlayListener? = null
    private var config = TXVodPlayConfig()
    private var playerView: TXCloudVideoView? = null
    private var autoPlay = true
    private var startTimeMs = 0L
    private var prepared = false
    private var started = false
    private var hardwareDecode = true
    private var bitrateIndex = -1
    private var renderMode = 0
    private val options = HashMap<String, Any>()

    val isPlaying: Boolean
        get() = player.isPlaying

    val isLoop: Boolean
        get() = player.repeatMode != Player.REPEAT_MODE_OFF

    /** Seconds; 0 until the duration is known. */
    val duration: Float
        get() = if (player.duration == C.TIME_UNSET) 0f else player.duration / 1000f

    private val progressTick = object : Runnable {
        override fun run() {
            val param = Bundle()
            param.putInt("EVT_PLAY_PROGRESS_MS", player.currentPosition.toInt())
            param.putInt("EVT_PLAYABLE_DURATION_MS", player.bufferedPosition.toInt())
            param.putInt("EVT_PLAY_DURATION_MS", (duration * 1000).toInt())
            // Progress events are posted only while ExoPlayer reports playing, every
            // progressInterval ms, and stop on pause, end, error, stop or a new startVodPlay.
            listener?.onPlayEvent(this@TXVodPlayer, 2005, param)
            handler.postDelayed(this, config.progressInterval.toLong())
        }
    }

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> if (!prepared) {
                        prepared = true
                        sendEvent(2013)
                    } else sendEvent(2014)
                    Player.STATE_BUFFERING -> if (prepared) sendEvent(2007)
                    Player.STATE_ENDED -> {
                        handler.removeCallbacks(progressTick)
                        sendEvent(2006)
                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                handler.removeCallbacks(progressTick)
                if (isPlaying) {
                    if (!started) {
                        started = true
                        sendEvent(2004)
                    }
                    handler.post(progressTick)
                }
            }

            override fun onRenderedFirstFrame() {
                sendEvent(2003)
            }

            // Every ExoPlayer error is reported as -2301, with ExoPlayer's error code name in
            // EVT_MSG, while the SDK gives -2301 only for a lost network connection and other
            // codes for other failures.
            override fun onPlayerError(error: PlaybackException) {
                prepared = false
                handler.removeCallbacks(progressTick)
                val param = Bundle()
                param.putString("EVT_MSG", error.errorCodeName)
                listener?.onPlayEvent(this@TXVodPlayer, -2301, param)
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                val bundle = Bundle()
                // onNetStatus is sent here only when the video size changes, with NET_SPEED fixed
                // at 0, whereas the SDK sends net status at regular intervals during play with the
                // measured speed.
                bundle.putInt("NET_SPEED", 0)
                bundle.putInt("VIDEO_WIDTH", videoSize.width)
                bundle.putInt("VIDEO_HEIGHT", videoSize.height)
                listener?.onNetStatus(this@TXVodPlayer, bundle)
            }
        })
    }

    private fun sendEvent(event: Int) {
        listener?.onPlayEvent(this, event, Bundle())
    }

    fun setPlayerView(view: TXCloudVideoView) {
        playerView = view
        view.setPlayer(player)
        view.setRenderMode(renderMode)
    }

    fun setVodListener(listener: ITXVodPlayListener) {
        this.listener = listener
    }

    fun setConfig(config: TXVodPlayConfig) {
        this.config = config
    }

    /** Whether the next startVodPlay starts playing once prepared, or waits for resume(). */
    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    /** Start position of the next startVodPlay, in seconds. */
    fun setStartTime(seconds: Float) {
        startTimeMs = (seconds * 1000).toLong()
    }

    fun enableHardwareDecode(enable: Boolean) {
        hardwareDecode = enable
    }

    fun setBitrateIndex(index: Int) {
        bitrateIndex = index
    }

    fun setStringOption(key: String, value: Any) {
        options[key] = value
    }

    /** 0 fills the view, 1 keeps the video's aspect ratio. */
    fun setRenderMode(mode: Int) {
        renderMode = mode
        playerView?.setRenderMode(mode)
    }

    /** Plays url (http(s), or a local file) with the config's headers, timeout and retries. */
    fun startVodPlay(url: String): Int {
        prepared = false
        started = false
        handler.removeCallbacks(progressTick)
        val timeoutMs = config.timeout * 1000
        val httpFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(timeoutMs)
            .setReadTimeoutMs(timeoutMs)
            .setDefaultRequestProperties(config.headers ?: emptyMap())
        val source = DefaultMediaSourceFactory(DefaultDataSource.Factory(context, httpFactory))
            .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(config.connectRetryCount))
            .createMediaSource(MediaItem.fromUri(url))
        player.setSeekParameters(if (config.enableAccurateSeek) SeekParameters.EXACT else SeekParameters.CLOSEST_SYNC)
        player.setMediaSource(source, startTimeMs)
        player.playWhenReady = autoPlay
        player.prepare()
        return 0
    }

    fun pause() {
        player.pause()
    }

    fun resume() {
        player.play()
    }

    fun stopPlay(clearLastFrame: Boolean): Int {
        handler.removeCallbacks(progressTick)
        prepared = false
        player.stop()
        if (clearLastFrame) player.clearMediaItems()
        return 0
    }

    fun seek(seconds: Int) {
        player.seekTo(seconds * 1000L)
    }

    fun setLoop(loop: Boolean) {
        player.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    fun setRate(rate: Float) {
        player.setPlaybackSpeed(rate)
    }
}
