/*
 * Single callback; returning false leaves the next-episode countdown to the player.
 */
package com.dalretec.videoplayer.listener

/** Playback completed; true when the completion needs no next-episode countdown. */
interface VodCompleteListener {
    fun onPlayCompleted(): Boolean
}
