/*
 * Gets the cast device's position about once a second while polling runs.
 */
package app.cast.callback

/** Playback position on the cast device, in milliseconds, while CastScreenManager plays. */
interface PlayPositionListener {
    fun onPositionUpdate(position: Long)
}
