/*
 * Loads and shows a LevelPlay full-screen interstitial for the placement named by tag. loadAd
 * either finishes at once, when the placement is capped or the ad is already cached, or starts a
 * load whose outcome arrives through InterstitialListener on the UI thread. showAdInActivity shows
 * the ad only if the base accepts the call and the SDK reports the ad ready. Display, click and
 * close events are passed on to the AdCallback, and a close or any failure ends in reset.
 */
package ad.rewarded

import app.ads.loader.BaseAdLoader
import callback.AdCallback
import android.app.Activity
import android.util.Log
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import com.obleza.adutils.db.bean.AdInfo

/**
 * Interstitial 广告单元适配器
 *
 * 通过 LevelPlayInterstitialAd 加载并管理插屏广告，展示时直接调用全屏展示。
 */
class InterstitialAdapter : BaseAdLoader() {

    private var interstitialAd: LevelPlayInterstitialAd? = null

    /**
     * 重写 isAdReady：除了基类通用判定外，还需依赖 LevelPlayInterstitialAd 内部的 ready 状态。
     */
    override val isAdReady: Boolean
        get() = super.isAdReady && interstitialAd?.isAdReady == true

    override fun loadAd(activity: Activity, adInfo: AdInfo, callback: AdCallback) {
        super.loadAd(activity, adInfo, callback)
        if (isActivityInvalid(activity)) return
        interstitialAd = LevelPlayInterstitialAd(tag)

        // A capped placement is reported as onAdClosed rather than as an error, and the adapter is
        // reset before any listener is attached.
        if (LevelPlayInterstitialAd.isPlacementCapped(tag)) {
            // 当前广告收到限制，无法使用
            Log.e("wbAd", "ISInterstitialAdUtils...当前广告收到限制，无法使用...")
            callback.onAdClosed()
            reset()
            return
        }

        interstitialAd?.setListener(InterstitialListener(activity, this, callback, adInfo))

        // 如果广告已在缓存中则直接视为加载完成
        if (interstitialAd?.isAdReady == true) {
            // A cached ad counts as loaded straight away, so onAdLoaded fires inside this call and
            // no SDK load is started.
            markValid()
            cancelTimeout()
            callback.onAdLoaded()
        } else {
            interstitialAd?.loadAd()
        }
    }

    override fun showAdInActivity(activity: Activity) {
        // The base reports 17 or 18 for an invalid activity, an invalid ad or one already shown,
        // and that ad is not shown.
        val refused = callback != null && (isActivityInvalid(activity) || !isValid() || ready)
        // refused is worked out before the base call so that it uses the state the base checks.
        // When callback is null, refused is false and only the SDK readiness check below decides
        // whether the ad is shown.
        super.showAdInActivity(activity)
        if (refused) return
        val ad = interstitialAd
        // Showing needs both the SDK ad object and its own ready flag; if either is missing, the
        // error branch runs.
        if (ad != null && ad.isAdReady) {
            ad.showAd(activity, tag)
        } else {
            // 展示时广告不可用，err code = 0
            callback?.onAdError(0)
            reset()
        }
    }

    override fun reset() {
        super.reset()
        // After the base reset, the IronSource interstitial listener is removed as well.
        IronSource.removeInterstitialListener()
    }

    private class InterstitialListener(
        private val activity: Activity,
        private val adapter: InterstitialAdapter,
        private val callback: AdCallback,
        private val adInfo: AdInfo
    ) : LevelPlayInterstitialAdListener {

        override fun onAdLoaded(info: LevelPlayAdInfo) {
            activity.runOnUiThread {
                Log.e("wbAd", "ISInterstitialAdUtils...onAdReady ${info.placementName}")
                // Unlike the banner and native adapters, markValid runs even when feedbackTimeout
                // is set and the late ad is not reset; only the onAdLoaded report is held back.
                adapter.markValid()
                if (!adapter.feedbackTimeout) {
                    adapter.cancelTimeout()
                    callback.onAdLoaded()
                }
            }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            activity.runOnUiThread {
                Log.e("wbAd", "ISInterstitialAdUtils...onAdLoadFailed ${error.errorMessage}")
                if (adapter.feedbackTimeout) {
                    adapter.reset()
                    return@runOnUiThread
                }
                // 上报失败事件（adInfo 和错误码）
                adapter.onAdEvent(adInfo, error.errorCode)
                adapter.cancelTimeout()
                callback.onAdError(error.errorCode)
                adapter.reset()
            }
        }

        override fun onAdInfoChanged(info: LevelPlayAdInfo) {}

        override fun onAdDisplayed(info: LevelPlayAdInfo) {
            activity.runOnUiThread {
                adapter.setReady(true)
                callback.onAdShown()
            }
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, info: LevelPlayAdInfo) {
            activity.runOnUiThread {
                // A display failure skips both the feedbackTimeout check and cancelTimeout, and
                // goes straight to the event report, the error and reset.
                adapter.setReady(false)
                // 上报失败事件（adInfo 和错误码）
                adapter.onAdEvent(adInfo, error.errorCode)
                callback.onAdError(error.errorCode)
                adapter.reset()
            }
        }

        override fun onAdClicked(info: LevelPlayAdInfo) {
            Log.e("IS回调", "插屏 -> onAdClicked...${info.adUnitId}")
            activity.runOnUiThread {
                callback.onAdClicked()
            }
        }

        override fun onAdClosed(info: LevelPlayAdInfo) {
            Log.e("IS回调", "插屏 -> onAdClosed...${info.placementName}")
            activity.runOnUiThread {
                // A close ends the cycle: the caller is told first, and then the adapter is reset.
                callback.onAdClosed()
                adapter.reset()
            }
        }
    }
}
