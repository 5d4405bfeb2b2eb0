/*
 * Functional interface, so a Kotlin lambda can serve as the completion callback.
 */
package listener

/** The playback core reached the end of the source. */
fun interface OnCompletionListener {
    fun onCompletion()
}
