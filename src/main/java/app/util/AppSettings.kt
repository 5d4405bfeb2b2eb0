/*
 * Holds app-wide settings as properties delegated to PreferenceDelegate, each bound to a fixed key
 * on the application context and a default whose type fixes the property's type. The location
 * outcome is stored as an Int code and read through small helper functions. A second block exposes
 * the same values under extra names, and @JvmName gives those members JVM signatures that don't
 * collide with the generated property accessors. One shared instance comes from the companion.
 */
package app.util

import com.taldazo.note18.base.BaseApplication

class AppSettings {
    var token by PreferenceDelegate(BaseApplication.context, "appToken", "")

    var eo by PreferenceDelegate(BaseApplication.context, "eo", true)

    fun resetExchangeVideo() {
        // Builds a throwaway delegate on the "ExchangeVideo" key, with a Long default of 0, only
        // to call reset() on it. No property of this class uses that key.
        PreferenceDelegate<Long>(BaseApplication.context, "ExchangeVideo", 0).reset()
    }

    var latestNetAppVersion by PreferenceDelegate(BaseApplication.context, "latestNetAppVersion", -1)

    var tokenExpireTime by PreferenceDelegate(BaseApplication.context, "tokenExpireTime", 0L)

    var notifySystemId by PreferenceDelegate(BaseApplication.context, "notifySystemId", 0)

    var isNoMoreDisplay by PreferenceDelegate(BaseApplication.context, "isNoMoreDisplay", 0L)

    var isNeedLocation by PreferenceDelegate(BaseApplication.context, "isNeedLocation", false)

    var isRefuseNotification by PreferenceDelegate(BaseApplication.context, "isRefuseNotification", false)

    var uid by PreferenceDelegate(BaseApplication.context, "user_id", "")

    var locationResult by PreferenceDelegate(BaseApplication.context, "locationResult", 0)

    var verifyNumResult by PreferenceDelegate(BaseApplication.context, "verifyNumResult", false)

    var isChangeNewDownloadData by PreferenceDelegate(BaseApplication.context, "isChangeNewDownloadData", false)

    var appThemeMode by PreferenceDelegate(BaseApplication.context, "appThemeMode", 0)

    var adapterDBV9 by PreferenceDelegate(BaseApplication.context,"adapterDBV9",false)

    var defaultTopSource by PreferenceDelegate(BaseApplication.context, "defaultTopSource", -1)

    /**
     * locationResult codes as these helpers use them: 0 is the default and means never set, 1 is
     * granted, 2 is denied.
     */
    fun setLocationGranted() {
        locationResult = 1
    }

    fun setLocationDenied() {
        locationResult = 2
    }

    /**
     * True for 0 and 1, so a request that was never answered also counts as not denied.
     */
    fun isLocationNotDenied(): Boolean {
        return locationResult < 2
    }

    fun isLocationDenied(): Boolean {
        return locationResult == 2
    }

    /**
     * True for 1 or 2, meaning some answer has been recorded.
     */
    fun isLocationSet(): Boolean {
        return locationResult > 0
    }

    fun setVerifyNumPassed() {
        verifyNumResult = true
    }

    fun isVerifyNumPassed(): Boolean {
        return verifyNumResult
    }

    // The members below are the forms callers use: Java-style accessors called from Kotlin and
    // properties read under a second name. Each maps onto a stored property above.
    val token2: String get() = token

    /**
     * Without the JvmName, this function and the getter generated for token2 would both compile to
     * getToken2(), which is a platform declaration clash.
     */
    @JvmName("readToken2")
    fun getToken2(): String = token

    val uid2: String get() = uid

    @JvmName("readUid2")
    fun getUid2(): String = uid

    fun getTokenExpireTime2(): Long = tokenExpireTime

    /**
     * The property setter for tokenExpireTime already compiles to setTokenExpireTime(long). Each
     * write* function here therefore needs its own JVM name to coexist with its property's setter.
     */
    @JvmName("writeTokenExpireTime")
    fun setTokenExpireTime(value: Long) {
        tokenExpireTime = value
    }

    @JvmName("writeToken")
    fun setToken(value: String) {
        token = value
    }

    @JvmName("writeEo")
    fun setEo(value: Boolean) {
        eo = value
    }

    @JvmName("writeIsNeedLocation")
    fun setIsNeedLocation(value: Boolean) {
        isNeedLocation = value
    }

    @JvmName("writeUid")
    fun setUid(value: String) {
        uid = value
    }

    @JvmName("writeLatestNetAppVersion")
    fun setLatestNetAppVersion(value: Int) {
        latestNetAppVersion = value
    }

    val latestNetAppVersion2: Int get() = latestNetAppVersion

    val defaultTopSource2: Int get() = defaultTopSource

    val locationResult2: Int get() = locationResult

    @JvmName("readAdapterDBV9")
    fun isAdapterDBV9(): Boolean = adapterDBV9

    @JvmName("writeAdapterDBV9")
    fun setAdapterDBV9(value: Boolean) {
        adapterDBV9 = value
    }

    /**
     * A property named isX gets a getter compiled as isX(), which is the same signature as the
     * matching function above. These getters are renamed for that reason.
     */
    @get:JvmName("locationNotDenied")
    val isLocationNotDenied: Boolean get() = isLocationNotDenied()

    @get:JvmName("locationDenied")
    val isLocationDenied: Boolean get() = isLocationDenied()

    @get:JvmName("verifyNumPassed")
    val isVerifyNumPassed: Boolean get() = isVerifyNumPassed()

    /** Sources with more episodes first; nothing in the app turns it on. */
    var sortByEpisodeCount by PreferenceDelegate(BaseApplication.context, "sortByEpisodeCount", false)

    /** Paying and VIP users skip the ads; nothing in the app grants either. */
    val isPayUser by PreferenceDelegate(BaseApplication.context, "isPayUser", false)

    val isVIPUser by PreferenceDelegate(BaseApplication.context, "isVIPUser", false)

    /**
     * 线程安全的懒加载单例
     */
    companion object {
        // SYNCHRONIZED lazy means the first access from any thread builds the instance under a
        // lock, and every later access returns that same object.
        @JvmStatic
        val instance: AppSettings by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        // @JvmStatic on instance already generates a getInstance() getter, so this function takes
        // the JVM name instanceOf to avoid a second getInstance().
        @JvmName("instanceOf")
        fun getInstance(): AppSettings = instance

        private fun createInstance(): AppSettings {
            return AppSettings()
        }
    }

}

/** The name some callers use for AppSettings. */
typealias UserStore = AppSettings
