/*
 * The Int overload widens extra and forwards, so only the Long method needs implementing.
 */
package listener

/** Playback core events: 101 position and 102 buffered position (ms), 103 net speed. */
fun interface OnInfoListener {
    fun onInfo(what: Int, extra: Long)

    fun onInfo(what: Int, extra: Int) = onInfo(what, extra.toLong())
}
