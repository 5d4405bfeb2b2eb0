/*
 * Host-side episode control. onNextEpisode's result tells the player whether a next episode
 * started.
 */
package com.dalretec.videoplayer.listener

/** Episodes: next episode, the episodes button, and a pause (to save the progress). */
interface VodChangeEpisodeListener {
    /** Plays the next episode; false when there is none. */
    fun onNextEpisode(): Boolean

    fun onEpisodeListChanged()

    fun onPause()
}
