/*
 * Callback contract from CastScreenDialog to its host, covering device choice, connection, play
 * state, position, errors and the end of the session.
 */
package app.listener

/**
 * Cast session events that CastScreenDialog reports to its host.
 */
interface CastScreenListener {
    /** Playback started (or resumed) on the device. */
    fun onStart()

    /** Playback paused on the device. */
    fun onPause()

    /** The session was stopped from the dialog. */
    fun onCastEnd()

    /**
     * Carries a readable message only, with no error code.
     */
    fun onError(msg: String)

    /** A device was picked; connecting follows. */
    fun onDeviceSelected(deviceId: String) {}

    /** Connected to the device with this name. */
    fun onConnected(deviceName: String)

    /** Playback position on the device, in milliseconds. */
    fun onPositionUpdate(position: Long)
}
