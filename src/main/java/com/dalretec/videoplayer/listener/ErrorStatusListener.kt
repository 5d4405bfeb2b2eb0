/*
 * Two no-argument callbacks, one for each button of the error layer.
 */
package com.dalretec.videoplayer.listener

/** Buttons of the player's error layer. */
interface ErrorStatusListener {
    fun onRetry()

    fun onCancel()
}
