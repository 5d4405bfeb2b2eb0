/*
 * Pairs a display name with the UDN string that connect looks the device up by.
 */
package app.cast.model

/**
 * A cast target found on the network. deviceId is the device's UPnP UDN, which
 * CastScreenManager.connect looks the device up by.
 */
class CastDevice(val name: String, private val deviceId: String) {
    fun deviceId(): String = deviceId
}
