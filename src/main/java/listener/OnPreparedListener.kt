/*
 * Functional interface, so a lambda can react when playback may start.
 */
package listener

/** The source is prepared and can be started. */
fun interface OnPreparedListener {
    fun onPrepared()
}
