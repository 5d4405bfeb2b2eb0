/*
 * Abstract base holding the shared ad request lifecycle: loadAd checks the Activity, clears
 * per-request flags, copies timeout and display duration from AdInfo and starts a timeout timer.
 * markLoaded or cancelTimeout stops that timer and sets skipTimeout so a late firing is ignored.
 * If the timer fires first, it sets feedbackTimeout and, while the Activity is valid, posts code
 * 13. showAd and showAdInActivity run the pre-display checks, and the two countdowns drive the
 * tv_countdown label once per second. reset disposes both timers and drops the callback, so
 * callbacks must fire before it.
 */
package app.ads.loader

import io.reactivex.rxjava3.core.Observable
import app.ads.AdLogFormatter
import com.taldazo.note18.R
import callback.AdCallback
import app.support.RxTimers
import app.support.TimeFormatter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.google.android.gms.ads.LoadAdError
import com.obleza.adutils.db.bean.AdInfo
import io.reactivex.rxjava3.disposables.Disposable
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.concurrent.TimeUnit

/**
 * 广告加载器基类，封装通用流程：Activity 状态检查、超时监控、跳过/关闭倒计时。
 */
abstract class BaseAdLoader {
    // ---- 状态字段 ----
    var feedbackTimeout = false     // 是否已向前端反馈超时
    /**
     * Seconds; zero or less makes startTimeout skip the timer and only log.
     */
    private var timeout: Int = 0            // 广告加载超时时间（秒）
    /**
     * Set through markReady. isAdReady requires it false, and both show checks report 18 when it
     * is true.
     */
    var ready: Boolean = false
    /**
     * Set by cancelTimeout so a timer that still fires returns silently; the timer clears it again
     * when it consumes it.
     */
    private var skipTimeout: Boolean = false // 是否跳过超时反馈
    /**
     * Only markValid sets this; loadAd and reset clear it.
     */
    private var valid: Boolean = false      // 广告是否有效
    var tag: String = ""            // 广告位标识
    /**
     * Overwritten by loadAd. The countdowns emit adDuration + 1 ticks, numbered 0 to adDuration.
     */
    private var adDuration: Int = 4         // 广告展示时长（秒），用于跳过/关闭倒计时
    /**
     * Nulled by reset, so every callback?. call after a reset does nothing.
     */
    var callback: AdCallback? = null

    private var timeoutDisposable: Disposable? = null  // 加载超时监控
    private var tickDisposable: Disposable? = null      // 倒计时定时器

    /**
     * 加载广告入口，完成状态初始化并启动超时监控。
     *
     * @param activity 广告展示所属的 Activity
     * @param adInfo   广告配置信息
     * @param callback 广告事件回调
     */
    open fun loadAd(activity: Activity, adInfo: AdInfo, callback: AdCallback) {
        val str = AdLogFormatter.getAdName(adInfo.adId)
        // ① 活动有效性前置检查，防止 Activity 已销毁却仍发起请求
        if (this.isActivityInvalid(activity)) {
            Log.e("wbAd", "$str -> BaseAdLoader -> activity已经失效...")
            // Uses the callback parameter because the field is not yet assigned for this request;
            // reset then clears state left from any earlier request.
            callback.onAdError(23)
            reset()
            return
        }
        Log.e("wbAd", "$str -> BaseAdLoader -> 真正开始请求广告...")
        // ② 初始化广告状态
        this.ready = false
        this.feedbackTimeout = false
        this.skipTimeout = false // 重置跳过标记
        this.valid = false
        this.timeout = adInfo.timeout       // 从配置中读取超时时间
        this.adDuration = adInfo.ad_duration // 从配置中读取展示时长
        this.tag = AdLogFormatter.getAdTag(adInfo)
        this.callback = callback               // 保存回调引用
        // ③ 启动加载超时监控
        startTimeout(activity, str, callback)
    }

    /**
     * 从平台错误对象中解析错误码。
     * 当错误中存在 adapterResponses 时，提取适配器的具体错误码。
     *
     * @param error SDK 原始错误对象
     * @return 解析后的错误码
     */
    fun resolveErrorCode(error: LoadAdError): Int {
        val adapterResponses = error.responseInfo?.adapterResponses
        if (adapterResponses.isNullOrEmpty()) {
            // 无适配器层级，直接返回 SDK 主错误码
            Log.e("newAd", "没中介 -> ${error.code}")
            // Example: responseInfo is null, so adapterResponses is null and the SDK's own code is
            // returned unchanged.
            return error.code
        } else {
            // 存在中介适配器时，取第一个适配器的错误码
            var code = -9999
            // Only the first adapter response is inspected, even when the list holds several
            // entries.
            val info = error.responseInfo?.adapterResponses?.firstOrNull()
            if (info != null) {
                // A first adapter response without an adError yields -9999.
                val adError = info.adError ?: return -9999
                code = adError.code
                Log.e("newAd", "中介 -> ${info.adapterClassName}, $code, msg=${adError.message}")
            }
            return code
        }
    }

    /**
     * 检查当前 Activity 是否已失效（为 null、正在销毁或已被销毁）。
     */
    fun isActivityInvalid(activity: Activity?): Boolean {
        // Null counts as invalid, so a failed Activity lookup can be passed straight in.
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    open fun isValid(): Boolean = valid

    /**
     * 标记广告为有效。
     */
    fun markValid() { this.valid = true }

    /**
     * 已加载且尚未展示的广告才可展示。
     */
    open val isAdReady: Boolean
        get() = isValid() && !ready

    /**
     * 加载已有结果（成功或无广告），停止超时监控。
     */
    fun markLoaded() = cancelTimeout()

    /**
     * Exposes this setter to Java callers under the name markReady.
     */
    @JvmName("markReady")
    fun setReady(ready: Boolean) { this.ready = ready }

    /**
     * 取消超时反馈并释放加载超时定时器。
     */
    open fun cancelTimeout() {
        // Set before disposing, so a timer block already running still sees the flag and stays
        // silent.
        this.skipTimeout = true
        this.feedbackTimeout = false
        if (timeoutDisposable != null && timeoutDisposable?.isDisposed == false) {
            timeoutDisposable?.dispose()
        }
    }

    /**
     * 启动广告加载超时监控。若在 [timeout] 秒内未被取消，则触发超时回调。
     */
    fun startTimeout(activity: Activity, str: String, callback: AdCallback) {
        // Example: timeout 5 gives a 5000 ms delay before the block below runs.
        if (this.timeout > 0) {
            Log.e("wbAd", "$str -> BaseAdLoader -> 启动超时时间监控...")
            // 延迟 timeout 秒后执行超时处理
            timeoutDisposable = RxTimers.scheduleErrorAfter(this.timeout * 1000L) {
                Log.e("wbAd", "$str -> BaseAdLoader -> 广告请求超时...")
                // A cancel that happened while the timer was pending is consumed here, leaving the
                // flag false for the next request.
                if (this.skipTimeout) {
                    this.skipTimeout = false
                    return@scheduleErrorAfter
                }
                // Set before the Activity check, so the flag is true even when no error is
                // delivered because the Activity is gone.
                this.feedbackTimeout = true
                Log.e("wbAd", "$str -> BaseAdLoader -> 反馈前端超时...")
                // ④ 在主线程回调超时错误码 13
                if (isActivityInvalid(activity)) {
                    return@scheduleErrorAfter
                }
                // Posts the error to the UI thread whichever thread runs the timer block.
                activity.runOnUiThread {
                    callback.onAdError(13)
                }
            }
        } else {
            Log.e("wbAd", "$str -> BaseAdLoader -> 关闭了超时时间监控...")
        }
    }

    fun onAdEvent(adInfo: AdInfo?, eventType: Int) { }

    fun reportLoadError(adInfo: AdInfo?, code: Int) = onAdEvent(adInfo, code)

    /**
     * 展示前的公共检查（Activity 版本）。
     * Activity 失效或广告无效时回调 17。
     */
    open fun showAdInActivity(activity: Activity) {
        // With no stored callback, as before loadAd or after reset, every check is skipped and
        // nothing is reported.
        if (this.callback != null) {
            // ① 检查 Activity 是否仍然有效
            if (this.isActivityInvalid(activity)) {
                // An invalid Activity reports 17 without resetting, while an invalid ad below
                // reports 17 and resets.
                this.callback?.onAdError(17)
                return
            }
            // ② 检查广告是否有效
            if (!isValid()) {
                this.callback?.onAdError(17)
                reset()
                return
            }
            // ③ ready 为 true 时回调 18
            if (this.ready) {
                this.callback?.onAdError(18)
            }
        }
    }

    /**
     * 展示前的公共检查（视图版本）。
     * 从给定的广告容器中提取 Activity 上下文进行有效性校验。
     *
     * @param adRoot   广告容器视图
     * @param position 位置参数
     */
    open fun showAd(adRoot: ViewGroup, position: Int = -1) {
        // Same checks as showAdInActivity, but the Activity comes from the container's context; a
        // null result counts as invalid and reports 17.
        if (this.callback != null) {
            if (isActivityInvalid(TimeFormatter.findActivity(adRoot.context))) {
                this.callback?.onAdError(17)
                return
            }
            if (!isValid()) {
                this.callback?.onAdError(17)
                reset()
                return
            }
            if (this.ready) {
                this.callback?.onAdError(18)
            }
        }
    }

    /**
     * 重置加载器所有内部状态，释放定时器资源。
     */
    open fun reset() {
        // ready and feedbackTimeout are left as they are; loadAd clears them when the next request
        // starts.
        this.timeout = 0
        this.tag = ""
        // 释放加载超时定时器
        timeoutDisposable?.dispose()
        timeoutDisposable = null
        // 释放倒计时定时器
        tickDisposable?.dispose()
        tickDisposable = null
        this.valid = false
        this.skipTimeout = false
        // Every path that notifies and then resets does so in that order, because after this line
        // callback?. calls do nothing.
        this.callback = null
    }

    /**
     * 启动可跳过广告的倒计时，每秒更新 UI 文本。
     * 倒计时最后一秒起允许点击跳过，到达总时长时自动结束。
     *
     * @param adRoot 广告容器视图
     */
    fun startSkipCountdown(adRoot: ViewGroup) {
        // intervalRange with start 0, count adDuration + 1, no initial delay and a 1 s period
        // emits 0 to adDuration; with adDuration 4 the label reads 4, 3, 2 seconds, switches to
        // the skip text at tick 3 and closes at tick 4.
        tickDisposable = Observable.intervalRange(
            0L, this.adDuration + 1L, 0L, 1L,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            val view = adRoot.findViewById<TextView?>(R.id.tv_countdown)
            if (view == null) {
                // Without the countdown label, code 0 is reported and reset disposes this
                // subscription.
                this.callback?.onAdError(0)
                this.reset()
                return@subscribe
            }
            view.visibility = View.VISIBLE
            // Cleared on every tick, so taps do nothing until the tick at adDuration - 1 installs
            // the skip handler.
            view.setOnClickListener(null)
            // 计算剩余秒数并更新显示文本
            val countdown = String.format("还剩(%d秒)跳过广告", (this.adDuration.toLong() - it))
            view.text = countdown
            // ① 到达倒数最后一秒时，开放跳过按钮
            if (it >= (this.adDuration - 1).toLong()) {
                view.setOnClickListener(View.OnClickListener {
                    this.callback?.onAdClosed()
                    this.tickDisposable?.dispose()
                    this.reset()
                })
                view.text = "跳过广告"
                // ② 到达总时长时自动触发跳过
                if (it >= this.adDuration.toLong()) {
                    this.callback?.onAdClosed()
                    this.tickDisposable?.dispose()
                    this.reset()
                }
            }
        }, {
            // Reports 0 before reset clears the callback.
            it.printStackTrace()
            this.tickDisposable?.dispose()
            this.callback?.onAdError(0)
            this.reset()
        })
    }

    /**
     * 启动关闭倒计时，每秒更新 UI 文本。
     * 用户可随时点击关闭。
     *
     * @param adRoot 广告容器视图
     */
    fun startCloseCountdown(adRoot: ViewGroup) {
        // Same tick sequence as the skip countdown, 0 to adDuration.
        tickDisposable = Observable.intervalRange(
            0L, this.adDuration + 1L, 0L, 1L,
            TimeUnit.SECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            val view = adRoot.findViewById<TextView?>(R.id.tv_countdown)
            if (view == null) {
                this.callback?.onAdError(0)
                this.reset()
                return@subscribe
            }
            view.visibility = View.VISIBLE
            val countdown = String.format("关闭(%d秒)", (this.adDuration.toLong() - it))
            view.text = countdown
            // ① 倒计时结束后通知广告完成并重置
            if (it >= this.adDuration.toLong()) {
                this.callback?.onAdClosed()
                this.reset()
            }
            // Installed on every tick, so tapping closes the ad from the first tick onward.
            view.setOnClickListener(View.OnClickListener {
                this.callback?.onAdClosed()
                this.tickDisposable?.dispose()
                this.reset()
            })
        }, {
            it.printStackTrace()
            this.tickDisposable?.dispose()
            this.callback?.onAdError(0)
            this.reset()
        })
    }
}
