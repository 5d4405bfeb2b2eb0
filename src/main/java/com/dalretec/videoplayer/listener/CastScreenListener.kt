/*
 * Contract the host implements and the player calls while casting. onCastState carries whether
 * casting is active, and seekTo passes the target position as a Long.
 */
package com.dalretec.videoplayer.listener

/**
 * Casting, between the cast layer, ElreFenView and the host: the cast button was pressed, the
 * cast ended, a seek drag started or ended, the play/pause button, and a seek on the device.
 */
interface CastScreenListener {
    fun onCastStarted()

    fun onCastState(isActive: Boolean)

    fun onCastPaused()

    /** Read when the cast play/pause button is pressed; the answer is the new playing state. */
    val isCastPlaying: Boolean

    fun seekTo(position: Long)
}
