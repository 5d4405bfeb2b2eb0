/*
 * Stateless helpers that ask system services about the current network. Each one returns false or
 * 0 when a context, service or network is missing, rather than throwing.
 */
package com.taldazo.note18.network.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.taldazo.note18.base.BaseApplication

/**
 * Network state checks used by the request code: connectivity, a Wi-Fi proxy, a VPN and the
 * mobile carrier.
 */
object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        // True only when an active network exists and reports itself connected; with no active
        // network the result is false.
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** True when a proxy is set for http traffic, so requests do not go straight to the server. */
    @get:JvmName("wifiProxy")
    val isWifiProxy: Boolean
        get() = isWifiProxy()

    @JvmStatic
    fun isWifiProxy(): Boolean {
        val host = System.getProperty("http.proxyHost")
        val port = System.getProperty("http.proxyPort")?.toIntOrNull() ?: -1
        // Both system properties must be set, and the port must parse as an Int. Host "proxy" with
        // port "8888" gives true, while port "abc" becomes -1 and gives false.
        return !host.isNullOrEmpty() && port != -1
    }

    @JvmStatic
    fun isVpnUsed(): Boolean {
        // Returns false before the application is initialized, so getAppContext is never called
        // too early.
        if (!BaseApplication.isInitialized()) return false
        val manager = BaseApplication.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = manager.activeNetwork ?: return false
        return manager.getNetworkCapabilities(network)
            ?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }

    /**
     * 0 = no known carrier, 1 = China Mobile, 2 = China Unicom, 3 = China Telecom (by SIM operator).
     */
    @JvmStatic
    fun getCellularOperatorType(context: Context?): Int {
        val manager = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return 0
        // Matches the SIM operator string exactly against the listed codes; any other value gives
        // 0.
        return when (manager.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> 1
            "46001", "46006", "46009" -> 2
            "46003", "46005", "46011" -> 3
            else -> 0
        }
    }
}
