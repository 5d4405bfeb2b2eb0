/*
 * Loads and shows one ad placement at a time: loadAd reads the placement's stored configuration,
 * picks a loader by ad type and keeps it, the show methods display that loader's ad in an activity
 * or a container, and release resets it. A controller holds one loader at most, so each new load
 * first releases the previous one. load() chains these steps, showing the ad as soon as it loads
 * and turning the close into either a data result or an error.
 */
package app.ads3

import ad.rewarded.BannerAdapter
import ad.rewarded.InterstitialAdapter
import ad.rewarded.NativeAdapter
import ad.rewarded.RewardedAdUtils
import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import app.ads.loader.BaseAdLoader
import callback.AdCallback
import com.obleza.adutils.db.AdRoomUtils
import com.obleza.adutils.db.bean.AdInfo

/**
 * 一个广告位的加载与展示：按 adId 读取本地广告配置，根据广告类型选择加载器，
 * 通过它加载并展示广告。
 *
 * The loader is chosen by the stored AdContent.adType: TYPE_BANNER, TYPE_REWARDED, the native
 * types 7 (close countdown), 8 (plain) and 9 (skip countdown), and an interstitial for any other
 * type (11 is the splash). The first AdInfo of the placement is loaded.
 */
class AppOpenAdController {

    interface AppOpenAdListener {
        fun onAdData(item: CommonAdItem)
        /** Not produced here: a close without the reward is onAdError(ERROR_NO_REWARD). */
        fun onAdDismissed()
        fun onAdError(code: Int)
    }

    /**
     * The current loader; isAdReady, both showAd overloads and release act on it, and they do
     * nothing while it is null.
     */
    private var loader: BaseAdLoader? = null
    private var adInfo: AdInfo? = null
    /**
     * Kept for showAd(container), which passes the type on to the loader.
     */
    private var adType: Int = 0

    fun isAdReady(): Boolean = loader?.isAdReady == true

    fun loadAd(activity: Activity, adId: Long, callback: AdCallback) {
        // Drops any earlier loader first, so a reload never leaves two loaders live.
        release()
        val content = AdRoomUtils.getInstance().adDao().query(adId)
        // Only the first AdInfo of the placement is used; an empty list counts as no
        // configuration.
        val info = content?.adInfo?.firstOrNull()
        if (content == null || info == null) {
            Log.e("wbAd", "AppOpenAdController -> 没有配置广告 $adId")
            callback.onAdFailed(ERROR_NO_CONFIG)
            return
        }
        adInfo = info
        adType = content.adType
        // Example: adType 3 gives RewardedAdUtils, 8 gives NativeAdapter, and 11 falls through to
        // InterstitialAdapter.
        val adLoader = when (adType) {
            TYPE_BANNER -> BannerAdapter()
            TYPE_REWARDED -> RewardedAdUtils()
            7, 8, 9 -> NativeAdapter()
            else -> InterstitialAdapter()
        }
        loader = adLoader
        // Loader events pass through LoaderCallback, which folds the loader's three error names
        // into onAdFailed.
        adLoader.loadAd(activity, info, LoaderCallback(callback))
    }

    fun start(activity: Activity, adId: Long, callback: AdCallback) = loadAd(activity, adId, callback)

    /**
     * Loads the placement and shows it as soon as it is loaded. A rewarded ad closed after its
     * reward, or any other ad once closed, gives onAdData; a rewarded ad closed before the reward
     * gives onAdError(ERROR_NO_REWARD), as VideoDetailViewModel.RewardedAdCallback reports it.
     */
    fun load(activity: Activity, adId: Long, listener: AppOpenAdListener) {
        loadAd(activity, adId, object : AdCallback() {
            // Belongs to one load: set by onRewarded and read when the ad closes.
            private var rewarded = false

            override fun onAdLoaded(data: Any?, vararg tag: Int) {
                showFullScreenAd(activity)
            }

            override fun onRewarded(rewardType: Int) {
                rewarded = true
            }

            override fun onAdClosed() {
                val item = adInfo
                // Read before release() below, which sets the loader to null.
                val needsReward = loader is RewardedAdUtils
                release()
                // A non-rewarded ad counts as earned when it closes; a rewarded ad also needs
                // onRewarded to have fired first.
                if (item != null && (rewarded || !needsReward)) {
                    listener.onAdData(item)
                } else {
                    listener.onAdError(ERROR_NO_REWARD)
                }
            }

            override fun onAdFailed(code: Int) {
                // The failed loader is reset before the listener hears the code.
                release()
                listener.onAdError(code)
            }
        })
    }

    fun showAd(activity: Activity) {
        loader?.showAdInActivity(activity)
    }

    fun l(activity: Activity) = showAd(activity)

    fun showFullScreenAd(activity: Activity) = showAd(activity)

    fun showAd(container: ViewGroup) {
        loader?.showAd(container, adType)
    }

    fun showInContainer(container: ViewGroup) = showAd(container)

    fun release() {
        val adLoader = loader
        // The field is cleared before reset(), so anything reached during the reset already sees
        // no loader.
        loader = null
        adLoader?.reset()
    }

    fun stop() = release()

    fun i() = release()

    /**
     * Hands the loader's events to the caller's callback under the main event names.
     */
    private class LoaderCallback(private val callback: AdCallback) : AdCallback() {
        override fun onAdLoaded(data: Any?, vararg tag: Int) = callback.onAdLoaded(data, *tag)
        override fun onAdOpened() = callback.onAdOpened()
        override fun onAdClosed() = callback.onAdClosed()
        override fun onAdFailed(code: Int) = callback.onAdFailed(code)
        // onAdError and onError both reach the caller as onAdFailed, giving callers one failure
        // path.
        override fun onAdError(code: Int) = callback.onAdFailed(code)
        override fun onError(code: Int) = callback.onAdFailed(code)
        override fun onAdClicked() = callback.onAdClicked()
        override fun onRewarded(rewardType: Int) = callback.onRewarded(rewardType)
    }

    companion object {
        /**
         * Stored adType values that select BannerAdapter and RewardedAdUtils in loadAd.
         */
        const val TYPE_BANNER = 1
        const val TYPE_REWARDED = 3

        /** No stored configuration for the ad id. */
        const val ERROR_NO_CONFIG = 2

        /** A rewarded ad closed before its reward. */
        const val ERROR_NO_REWARD = 19
    }
}
