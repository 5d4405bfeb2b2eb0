/*
 * Single callback whose Boolean is true when the controls became visible.
 */
package com.dalretec.videoplayer.listener

/** The player's controls were shown or hidden. */
interface ControlViewStatusListener {
    fun onControlsVisibilityChanged(visible: Boolean)
}
