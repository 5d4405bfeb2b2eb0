/*
 * Single no-argument callback the player fires so the host can show a pause ad.
 */
package com.dalretec.videoplayer.listener

/** The player paused and its ad layer is ready for a pause ad. */
interface LoadPauseAdListener {
    fun onLoadPauseAd()
}
