/*
 * Holds the application for ad code, passes init and activity resume and pause on to the ad SDK,
 * builds log labels for ads and wipes the stored ad configuration.
 */
package app.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.ironsource.mediationsdk.IronSource
import com.obleza.adutils.db.AdRoomUtils
import com.obleza.adutils.db.bean.AdInfo

/**
 * 广告 SDK 入口：初始化 ironSource、转发 Activity 生命周期，并提供广告日志用的名称。
 */
object AdLogFormatter {
    /**
     * Set only by init; calling getApplication or getContext before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application

    fun init(app: Application, key: String) {
        application = app
        IronSource.init(app, key)
    }

    fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    fun getApplication(): Application = application

    fun getContext(): Context = application

    /** 日志中的广告名称 */
    fun getAdName(adId: Long): String = "广告[$adId]"

    /** 广告位标识，即配置中的 ad_position */
    fun getAdTag(adInfo: AdInfo): String = adInfo.ad_position ?: ""

    /** 清空本地广告配置 */
    fun clear() {
        AdRoomUtils.getInstance().adDao().deleteAll()
    }
}
