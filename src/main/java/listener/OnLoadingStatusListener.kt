/*
 * Not a fun interface, since buffering is reported through three separate callbacks.
 */
package listener

/** Buffering of the playback core. */
interface OnLoadingStatusListener {
    fun onLoadingBegin()

    fun onLoadingEnd()

    fun onLoadingProgress(percent: Int, netSpeed: Float)
}
