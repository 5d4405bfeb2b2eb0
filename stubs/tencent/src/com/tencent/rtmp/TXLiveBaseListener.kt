/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose native code runs only on Arm
 * Android devices: TXVodPlayer hands the playing on to a media3 ExoPlayer.
 */
package com.tencent.rtmp

/** Answers of TXLiveBase. result 0 means the licence was loaded. */
abstract class TXLiveBaseListener {
    open fun onLicenceLoaded(result: Int, reason: String) {}
}
