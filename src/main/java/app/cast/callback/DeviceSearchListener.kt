/*
 * Gets the whole current renderer list every time, not just what changed.
 */
package app.cast.callback

import app.cast.model.CastDevice

/** Devices found by CastScreenManager.searchDevices; called again whenever the list changes. */
interface DeviceSearchListener {
    fun onSearchedDevices(devices: List<CastDevice>)
}
