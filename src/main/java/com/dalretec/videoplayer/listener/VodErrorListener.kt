/*
 * Host hooks for playback errors; returning false keeps the error off the player.
 */
package com.dalretec.videoplayer.listener

/** Playback errors and the retry button of the error layer. */
interface VodErrorListener {
    /** Returns true to show the error on the player. */
    fun onVodError(errorMessage: String?): Boolean

    fun onRetryParse()
}
