/*
 * Functional interface receiving the core's numeric play state code.
 */
package listener

/** Play state of the playback core: 3 playing, 4 paused. */
fun interface OnStateChangedListener {
    fun onStateChanged(state: Int)
}
