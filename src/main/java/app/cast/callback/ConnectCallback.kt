/*
 * Two-way outcome that CastScreenManager.connect posts once for each call.
 */
package app.cast.callback

/** Result of CastScreenManager.connect, delivered on the main thread. */
interface ConnectCallback {
    fun onConnected()
    fun onConnectFailed()
}
