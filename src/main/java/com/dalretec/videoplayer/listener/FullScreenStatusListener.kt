/*
 * Single callback whose Boolean is true on entering full screen and false on leaving it.
 */
package com.dalretec.videoplayer.listener

/** The player entered or left full screen. */
interface FullScreenStatusListener {
    fun onFullScreenChanged(isFullScreen: Boolean)
}
