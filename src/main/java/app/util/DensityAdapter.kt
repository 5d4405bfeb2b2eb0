/*
 * Gathers Activity helpers: walking a Context's wrapper chain to its Activity, counting activities
 * in the app's task, finishing a duplicate launcher entry, marking windows secure and reading
 * orientation. The main job is screen adaptation. adaptResources rewrites a Resources'
 * DisplayMetrics so that designSize dp spans the screen width in portrait or the height in
 * landscape. The density, scaledDensity and densityDpi computed on the first successful call are
 * kept in the object's fields. They are reapplied unchanged to every later Resources, so all
 * callers share one set of values for the process.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.taldazo.note18.DownloadPlayerActivity

object DensityAdapter {
    /**
     * 目标屏幕密度。
     */
    private var targetDensity: Float = 0f

    /**
     * 目标scaledDensity大小。
     */
    private var targetScaledDensity: Float = 0f

    /**
     * 目标屏幕密度dpi。
     */
    private var targetDensityDpi: Int = 0

    /**
     * 获取Activity
     */
    fun findActivity(context: Context?): Activity? {
        // Follows getBaseContext() recursively through ContextWrapper layers until it reaches an
        // Activity. A chain that ends in a non-Activity Context gives null.
        if (context == null) return null
        if (context is Activity) return context
        if (context is ContextWrapper) return findActivity(context.getBaseContext())
        return null
    }

    fun findAppCompatActivity(context: Context?): AppCompatActivity? {
        if (context == null) return null
        if (context is AppCompatActivity) return context
        if (context is ContextWrapper) return findAppCompatActivity(context.getBaseContext())
        return null
    }

    /**
     * 获取当前任务中的Activity数量
     */
    fun getTaskCount(context: Context): Int {
        // Reads numActivities of the first of the app's tasks. A missing task, null info or any
        // exception falls back to 1, which makes isSingleTask report true.
        try {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val item = am.appTasks?.firstOrNull()
            return item?.taskInfo?.numActivities ?: 1
        } catch (e: Exception) {
            e.printStackTrace()
            return 1
        }
    }

    /**
     * 当前任务中是否最多只有一个Activity
     */
    fun isSingleTask(activity: AppCompatActivity): Boolean {
        return getTaskCount(activity) <= 1
    }

    /**
     * 如果当前不是任务根且由启动器打开，结束当前Activity
     */
    fun finishIfLauncherRoot(activity: AppCompatActivity): Boolean {
        try {
            // An entry opened from the launcher (MAIN action with LAUNCHER category) while the
            // task already has a different root is finished. The result is true only in that case.
            if (!activity.isTaskRoot) {
                //判断如果启动Intent含有LAUNCHER,MAIN,则此活动是此应用程序的主要条目
                val action = activity.intent.action
                if (action != null && activity.intent.hasCategory(
                        Intent.CATEGORY_LAUNCHER
                    ) && Intent.ACTION_MAIN == action
                ) {
                    activity.finish()
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun setSecureFlag(activity: AppCompatActivity) {
        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        // DownloadPlayerActivity is exempted.
        if (activity is DownloadPlayerActivity) return
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    fun isPortrait(resources: Resources?): Boolean {
        // Null resources count as portrait.
        val configuration = resources?.configuration ?: return true
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun adaptResources(context: Context, resources: Resources?, designSize: Int): Resources? {
        // Null resources, or a designSize of 0 or less, return the input untouched.
        if (resources != null && designSize > 0) {
            try {
                val displayMetrics = resources.displayMetrics
                // 0. 已设置好不再重复设置，直接套用已计算的值
                if (targetScaledDensity != 0f || targetDensity != 0f || targetDensityDpi != 0) {
                    displayMetrics.density = targetDensity
                    displayMetrics.scaledDensity = targetScaledDensity
                    displayMetrics.densityDpi = targetDensityDpi
                    return resources
                }

                //根据横竖屏来选择基准
                targetDensity =
                    (if (isPortrait(resources)) displayMetrics.widthPixels else displayMetrics.heightPixels) * 1f / designSize
                // 按同样比例缩放字体密度
                targetScaledDensity = targetDensity * (displayMetrics.scaledDensity / displayMetrics.density)
                // 适配dpi
                targetDensityDpi = (160 * targetDensity).toInt()
                //注销监听器
                context.applicationContext.unregisterComponentCallbacks(
                    DensityCallbacks(
                        displayMetrics,
                        context
                    )
                )
                // Writing into the Resources' DisplayMetrics object is what changes dp and sp
                // conversion for it. For example, in portrait at 1080 px wide with designSize 360,
                // density is 3.0. With a system density of 2.75 and scaledDensity of 3.025, the
                // font ratio of 1.1 is kept, so scaledDensity becomes 3.3 and densityDpi becomes
                // 160 × 3.0 = 480.
                displayMetrics.density = targetDensity
                displayMetrics.scaledDensity = targetScaledDensity
                displayMetrics.densityDpi = targetDensityDpi
                return resources
            } catch (e: Exception) {
                e.printStackTrace()
                return resources
            }
        }
        return resources
    }

    private class DensityCallbacks(
        private val displayMetrics: DisplayMetrics,
        private val context: Context
    ) :
        ComponentCallbacks {
        /**
         * Copies the application's current scaledDensity into the held metrics.
         */
        override fun onConfigurationChanged(newConfig: Configuration) {
            // 同步应用当前的scaledDensity
            displayMetrics.scaledDensity =
                context.applicationContext.resources.displayMetrics.scaledDensity
        }

        override fun onLowMemory() {
        }
    }
}
