/*
 * Reports analytics events through MobclickAgent on the application context and echoes each report
 * to Logcat under the tag "analysis". The two single-value helpers send nothing when the label or
 * value is null, while the map variant forwards whatever it gets. The remaining functions build
 * strings to report: a device-info JSON snippet and text labels for durations.
 */
package app.util

import android.text.TextUtils
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.statistics.common.DeviceConfig
import com.taldazo.note18.base.BaseApplication
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * 友盟数据统计
 */
object AnalysisUtils {
    /**
     * 统计自定义事件
     *
     * @param event     需要统计的自定义事件ID
     * @param eventName 自定义事件ID需要统计的自定义事件标签
     */
    fun onEvent(event: String, eventName: String?) {
        //事件标签为空时不上报
        if (TextUtils.isEmpty(eventName)) {
            // A null or empty label returns before anything is sent or logged.
            return
        }
        MobclickAgent.onEvent(BaseApplication.context, event, eventName)
        Log.d("analysis", "$event -> $eventName")
    }

    /**
     * 统计自定义事件（只能上报map数据）
     *
     * @param key   需要上报的Map key名
     * @param value 需要上报的Map value值
     */
    fun onEventObject(event: String, key: String, value: Any?) {
        // A null value sends nothing; otherwise it becomes the only entry of a fresh map.
        if (null == value) {
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        map[key] = value
        MobclickAgent.onEventObject(BaseApplication.context, event, map)
        Log.d("analysis", "$event -> $map")
    }

    /**
     * 直接传递Map对象
     */
    fun onEventMap(event: String, params: Map<String, Any?>) {
        // There is no check here, so an empty map or null values are forwarded as given.
        MobclickAgent.onEventObject(BaseApplication.context, event, params)
        Log.d("analysis", "$event -> $params")
    }

    fun getDeviceInfoJson(): String {
        // Items are appended in order, so index 0 is the device id and index 1 the MAC. If the
        // first call throws, both getOrNull calls give null and both fields read "null". If only
        // the MAC call throws, just that field does.
        val infos: MutableList<String?> = ArrayList()
        try {
            // 获取设备id等信息
            val deviceId: String? =
                DeviceConfig.getDeviceIdForGeneral(BaseApplication.context)
            infos.add(deviceId)
            val mac: String? =
                DeviceConfig.getMac(BaseApplication.context)
            infos.add(mac)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return String.format("{\"device_id\": \"%s\", \"mac\": \"%s\"}", infos.getOrNull(0), infos.getOrNull(1))
    }

    /**
     * Works in whole seconds (truncated) and checks the ranges top to bottom, so the first match
     * wins. For example, 1999 ms gives 1 and "0-1"; 5000 ms gives 5 and "2-5", not "5-10"; 30999
     * ms gives "10-30"; 31000 ms gives "30+". Negative inputs also end at "30+".
     */
    fun getDurationRange(duration: Long): String {
        val second = duration / 1000
        if (0 <= second && second < 2) return "0-1"
        if (2 <= second && second < 6) return "2-5"
        if (5 <= second && second < 11) return "5-10"
        if (10 <= second && second < 31) return "10-30"
        return "30+"
    }

    fun formatSeconds(seconds: Double): String {
        // Rounding mode 4 is half-up to two decimals. The BigDecimal starts from the double's
        // exact binary value, so 1.02f widened to about 1.0199999809 still prints "1.02".
        return BigDecimal(seconds).setScale(2, 4).toString()
    }

    fun getDurationBucket(durationInMs: Long): String {
        val base = 30
        // Buckets are 30 ms wide. For 1234 ms, 1234/30 = 41, so the bounds are 1230 and 1260,
        // printed as "1.23-1.26s". 45 ms gives "30-60ms". 990 ms gives "990-1020ms", because only
        // the lower bound decides the unit.
        val lowerBound = base * (durationInMs / base)
        val upperBound = base * (1 + durationInMs / base)
        // Everything from 30000 ms up collapses into one label.
        val bucket = if (durationInMs >= 30 * 1000) {
            "30s+"
        } else {
            if (lowerBound < 1000) {
                String.format("%d-%d%s", lowerBound, upperBound, "ms")
            } else {
                String.format(
                    "%s-%s%s",
                    formatSeconds((lowerBound / 1000f).toDouble()),
                    formatSeconds((upperBound / 1000f).toDouble()),
                    "s"
                )
            }
        }
        return bucket
    }
}
