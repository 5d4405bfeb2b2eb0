/*
 * Functional interface, so a lambda taking the message can handle failures.
 */
package listener

/** The playback core failed; errorMsg names the error. */
fun interface OnErrorListener {
    fun onError(errorMsg: String)
}
