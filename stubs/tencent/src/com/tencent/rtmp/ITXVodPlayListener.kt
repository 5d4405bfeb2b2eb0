/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose native code runs only on Arm
 * Android devices: TXVodPlayer hands the playing on to a media3 ExoPlayer.
 */
package com.tencent.rtmp

import android.os.Bundle

/**
 * Player events. Codes sent by the stand-in: 2013 prepared, 2004 playing, 2003 first frame,
 * 2005 progress (EVT_PLAY_PROGRESS_MS, EVT_PLAYABLE_DURATION_MS, EVT_PLAY_DURATION_MS),
 * 2007 buffering, 2014 buffered, 2006 ended, -2301 playback error. onNetStatus carries
 * NET_SPEED, VIDEO_WIDTH and VIDEO_HEIGHT.
 */
interface ITXVodPlayListener {
    fun onPlayEvent(player: TXVodPlayer, event: Int, param: Bundle)

    fun onNetStatus(player: TXVodPlayer, bundle: Bundle)
}
