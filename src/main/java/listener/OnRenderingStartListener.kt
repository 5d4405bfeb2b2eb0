/*
 * Single no-argument callback, so a Kotlin lambda can implement it.
 */
package listener

/** The first video frame was rendered. */
fun interface OnRenderingStartListener {
    fun onRenderingStart()
}
