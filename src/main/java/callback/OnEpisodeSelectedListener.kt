/*
 * Single-method callback that an episode list calls when the user picks an episode; both arguments
 * are plain Int indexes.
 */
package callback

/**
 * An episode was picked in an episode list (ControlEpisodeListView, VideoEpisodeDialog).
 * index is the picked episode's index in source order. position is its position in the list as
 * shown (ControlEpisodeListView) or the index of the episode playing (VideoEpisodeDialog).
 */
interface OnEpisodeSelectedListener {
    fun onEpisodeSelected(position: Int, index: Int)
}
