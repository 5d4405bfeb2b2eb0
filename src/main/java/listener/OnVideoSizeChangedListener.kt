/*
 * Functional interface, so a lambda can receive each new width and height.
 */
package listener

/** The video size, in pixels. */
fun interface OnVideoSizeChangedListener {
    fun onVideoSizeChanged(width: Int, height: Int)
}
