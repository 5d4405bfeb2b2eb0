package app.util

import android.content.Context
import com.taldazo.note18.base.BaseApplication

/**
 * 屏幕分辨率等转换工具类
 */
object DensityUtils {
    /**
     * dp转换为px
     *
     * @param dpValue 目标Dp
     * @return 转换得到的px值
     */
    fun dpToPx(dpValue: Float): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which is 28px.
        return (dpValue * BaseApplication.context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * dp转换为px
     *
     * @param context 应用上下文
     * @param dpValue 目标Dp
     * @return 转换得到的px值
     */
    fun dpToPxWithContext(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * px转换为dp
     */
    fun pxToDp(pxValue: Float): Int {
        // 300px at density 2.75 gives 109.09 + 0.5, which truncates to 109dp.
        return (pxValue / BaseApplication.context.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * sp转换为px
     *
     * @param spValue 目标Sp
     * @return 转换得到的px值
     */
    fun spToPx(spValue: Float): Float {
        // The result stays a Float with 0.5 added: 14sp at scaledDensity 3.0 gives 42.5f.
        return spValue * BaseApplication.context.resources.displayMetrics.scaledDensity + 0.5f
    }
}
