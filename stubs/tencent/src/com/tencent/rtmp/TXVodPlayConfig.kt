/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose native code runs only on Arm
 * Android devices: TXVodPlayer hands the playing on to a media3 ExoPlayer.
 */
package com.tencent.rtmp

/**
 * Options of TXVodPlayer, applied by startVodPlay. timeout is in seconds, progressInterval in ms.
 * The bitrate, resolution and buffer size options are kept but have no effect on ExoPlayer.
 */
class TXVodPlayConfig {
    var headers: Map<String, String>? = null
    var preferredResolution: Long = 0
    var enableAccurateSeek: Boolean = false
    var progressInterval: Int = 500
    var timeout: Int = 10
    var connectRetryCount: Int = 3
    private var smoothSwitchBitrate = false
    private var maxBufferSizeMb = 0f

    fun setSmoothSwitchBitrate(enable: Boolean) {
        smoothSwitchBitrate = enable
    }

    fun setMaxBufferSize(sizeMb: Float) {
        maxBufferSizeMb = sizeMb
    }
}
