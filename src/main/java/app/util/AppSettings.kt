package app.util

import com.taldazo.note18.base.BaseApplication

class AppSettings {
    /**
     * Each property is stored under its given key. The default's type fixes the property type, so
     * 0L makes tokenExpireTime and isNoMoreDisplay Longs.
     */
    var token by PreferenceDelegate(BaseApplication.context, "appToken", "")

    var eo by PreferenceDelegate(BaseApplication.context, "eo", true)

    fun resetExchangeVideo() {
        // A throwaway delegate is built only to reach the "ExchangeVideo" key, and no property
        // keeps it.
        PreferenceDelegate<Long>(BaseApplication.context, "ExchangeVideo", 0).reset()
    }

    var latestNetAppVersion by PreferenceDelegate(BaseApplication.context, "latestNetAppVersion", -1)

    var tokenExpireTime by PreferenceDelegate(BaseApplication.context, "tokenExpireTime", 0L)

    var notifySystemId by PreferenceDelegate(BaseApplication.context, "notifySystemId", 0)

    var isNoMoreDisplay by PreferenceDelegate(BaseApplication.context, "isNoMoreDisplay", 0L)

    var isNeedLocation by PreferenceDelegate(BaseApplication.context, "isNeedLocation", false)

    var isRefuseNotification by PreferenceDelegate(BaseApplication.context, "isRefuseNotification", false)

    var uid by PreferenceDelegate(BaseApplication.context, "user_id", "")

    /**
     * 0 means not yet asked, 1 granted and 2 denied. The checks below rely on this order.
     */
    var locationResult by PreferenceDelegate(BaseApplication.context, "locationResult", 0)

    var verifyNumResult by PreferenceDelegate(BaseApplication.context, "verifyNumResult", false)

    var isChangeNewDownloadData by PreferenceDelegate(BaseApplication.context, "isChangeNewDownloadData", false)

    var appThemeMode by PreferenceDelegate(BaseApplication.context, "appThemeMode", 0)

    var adapterDBV9 by PreferenceDelegate(BaseApplication.context,"adapterDBV9",false)

    var defaultTopSource by PreferenceDelegate(BaseApplication.context, "defaultTopSource", -1)

    fun setLocationGranted() {
        locationResult = 1
    }

    fun setLocationDenied() {
        locationResult = 2
    }

    fun isLocationNotDenied(): Boolean {
        // True for both 0 and 1, so an unasked state counts as not denied.
        return locationResult < 2
    }

    fun isLocationDenied(): Boolean {
        return locationResult == 2
    }

    fun isLocationSet(): Boolean {
        return locationResult > 0
    }

    fun setVerifyNumPassed() {
        verifyNumResult = true
    }

    fun isVerifyNumPassed(): Boolean {
        return verifyNumResult
    }

    /**
     * 线程安全的懒加载单例
     */
    companion object {
        /**
         * Built once, under a lock, on first access. Construction reads BaseApplication.context
         * for every property, so that must be set first.
         */
        val instance: AppSettings by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

        private fun createInstance(): AppSettings {
            return AppSettings()
        }
    }

}
