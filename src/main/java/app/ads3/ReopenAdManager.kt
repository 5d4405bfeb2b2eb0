/*
 * Shows an app-open ad when the user comes back to the app from the background. initAd reads the
 * ad id and type from the Room ad table, creates the controller, stores the app's leading package
 * segment and registers both listeners. The activity callbacks remember the last resumed activity.
 * On process pause the observer starts a load for that activity, and on process resume it shows
 * the ad after a timer. The ad methods and the observer all go through adController?., so they do
 * nothing until initAd succeeds.
 */
package app.ads3

import callback.AdCallback
import app.ads.AdLogFormatter as AdSdk
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.support.RxTimers
import com.obleza.adutils.db.AdRoomUtils
import java.lang.ref.WeakReference

object ReopenAdManager {
    private var adController: AppOpenAdController? = null
    private var adId: Long = 0
    private var adType: Int = 0
    private var packagePrefix: String? = null
    private var pendingCallback: AdCallback? = null

    /**
     * 最近一次 onResume 的 Activity
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * Both are lazy singletons, so the instance added in initAd is the same one that release
     * removes.
     */
    private val activityCallbacks by lazy { ActivityCallbacks() }

    private val lifecycleObserver by lazy { AppLifecycleObserver() }

    /**
     * Type 11 maps to "SPLASH" and every other value to the second label.
     */
    fun adTypeName(type: Int): String {
        return if (type == 11) "SPLASH" else "普通插屏"
    }

    fun initAd(activity: Activity) {
        val content = AdRoomUtils.getInstance().adDao().query(1100000009L)
        // Without a row, or with empty adInfo, the method returns before the controller is
        // created, so the manager stays inactive.
        if (content == null || content.adInfo.isNullOrEmpty()) {
            Log.e("wbAd", "ReopenAd -> 没有配置ReopenAd")
            return
        }

        adController = AppOpenAdController()
        adId = content.adId
        adType = content.adType
        Log.e("wbAd", "ReopenAd -> 当前广告类型 -> ${adTypeName(adType)} ")
        // Keeps the class name up to its first dot, so "com.example.MainActivity" gives "com".
        packagePrefix = activity::class.java.name.subSequence(0, activity::class.java.name.indexOf("."))
            .toString()
        Log.e("wbAd", "ReopenAd -> Init  App的前缀包名：$packagePrefix ")
        // 注册监听
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        AdSdk.getApplication().registerActivityLifecycleCallbacks(activityCallbacks)
    }

    /**
     * This starts a load rather than a show. A ready ad only reports onAdLoaded to
     * pendingCallback; otherwise the controller loads with ReopenLoadCallback.
     */
    fun showAdIfReady(activity: Activity) {
        adController?.let {
            if (it.isAdReady()) {
                pendingCallback?.onAdLoaded()
                return
            }
            it.loadAd(activity, adId, ReopenLoadCallback())
        }
    }

    fun showAd(activity: Activity) {
        adController?.let {
            Log.e("wbAd", "ReopenAd -> 准备展示广告")
            it.showAd(activity)
        }
    }

    fun isAdReady(): Boolean {
        return adController?.isAdReady() ?: false
    }

    /**
     * Only the first package segment is compared, so with prefix "com" both "com.a.X" and
     * "com.b.Y" count as app activities.
     */
    private fun isAppActivity(activity: Activity): Boolean {
        val currentPrefix = activity::class.java.name.subSequence(0, activity::class.java.name.indexOf("."))
            .toString()
        Log.d("wbAd", "ReopenAd -> onActivityPaused ${activity::class.java.name}")
        if (currentPrefix != packagePrefix) {
            Log.d("wbAd", "ReopenAd -> onActivityPaused -> 非本App页面显示")
            return false
        }
        return true
    }

    /**
     * The controller reference is kept, so the ad methods still go through it after this call.
     */
    fun release() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        AdSdk.getApplication().unregisterActivityLifecycleCallbacks(activityCallbacks)
        adController?.release()
        pendingCallback = null
    }

    /**
     * It is registered with ProcessLifecycleOwner, so ON_RESUME and ON_PAUSE fire when the whole
     * app moves between foreground and background.
     */
    class AppLifecycleObserver : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            // 从后台切回应用后，延迟展示既有广告
            adController?.let {
                // If the weakly held activity was collected or never set, nothing is shown.
                currentActivity?.get()?.let { activity ->
                    if (!isAppActivity(activity)) {
                        Log.d("wbAd", "ReopenAd -> onActivityResumed -> 非本App页面显示")
                        return
                    }
                    Log.d("wbAd", "ReopenAd -> 从后台切回App ")
                    fun showAfterDelay(activity: Activity, l: Long) {
                        showAd(activity)
                    }
                    // The show is deferred through RxTimers with 300 as the delay; the timer's
                    // value reaches showAfterDelay, but only the activity is used.
                    RxTimers.scheduleDelayed(300, {}) {
                        showAfterDelay(activity, it)
                    }
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // 从应用切到后台，准备加载广告
            adController?.let {
                currentActivity?.get()?.let { activity ->
                    if (!isAppActivity(activity)) {
                        Log.e("wbAd", "ReopenAd -> onActivityResumed -> 非本App页面显示")
                        return
                    }
                    Log.e("wbAd", "ReopenAd -> 从App切到后台，准备加载广告 ")
                    showAdIfReady(activity)
                }
            }
        }
    }

    class ActivityCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

        }

        override fun onActivityStarted(activity: Activity) {

        }

        override fun onActivityResumed(activity: Activity) {
            Log.d("wbAd", "ReopenAd -> onActivityResumed ${activity::class.java.name}")
            // The reference is weak, so this singleton does not keep a finished activity alive.
            currentActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }
    }

    /**
     * Logs each load outcome and passes it to pendingCallback when one is set.
     */
    class ReopenLoadCallback : AdCallback() {
        override fun onAdLoaded(data: Any?, vararg tag: Int) {
            super.onAdLoaded(data, *tag)
            Log.e("wbAd", "ReopenAd -> 加载成功")
            pendingCallback?.onAdLoaded()
        }

        override fun onAdFailed(code: Int) {
            super.onAdFailed(code)
            Log.e("wbAd", "ReopenAd -> 加载失败")
            pendingCallback?.onAdFailed(code)
        }
    }
}
