/*
 * Loads a LevelPlay banner view for the placement named by tag and, once it has loaded, places it
 * in a container the caller supplies. loadAd creates the view and attaches a BannerListener. The
 * listener's load and failure callbacks run on the UI thread and either hand the view to the
 * AdCallback or report an error and call reset. showAd needs a banner that has already been
 * created, and reset takes the view out of its container and destroys it.
 */
package ad.rewarded

import app.ads.loader.BaseAdLoader
import callback.AdCallback
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener
import com.obleza.adutils.db.bean.AdInfo

/**
 * Banner 广告单元适配器
 *
 * 通过 LevelPlayBannerAdView 加载并管理 Banner 广告，显示时直接将广告视图
 * 添加到传入的 ViewGroup 中。
 */
class BannerAdapter : BaseAdLoader() {

    /**
     * Created on each loadAd call and stays null until a load gets past the activity check.
     */
    private var banner: LevelPlayBannerAdView? = null

    override fun loadAd(activity: Activity, adInfo: AdInfo, callback: AdCallback) {
        super.loadAd(activity, adInfo, callback)
        if (isActivityInvalid(activity)) return
        banner = LevelPlayBannerAdView(activity, tag).apply {
            setAdSize(LevelPlayAdSize.BANNER)
        }
        // The listener is attached before loadAd is called, so no load result can arrive without
        // it.
        banner?.setBannerListener(BannerListener(activity, this, callback, adInfo))
        banner?.loadAd()
    }

    override fun showAd(parent: ViewGroup, adType: Int) {
        val view = banner
        // With no banner view, the caller gets error code 1 and the adapter is reset instead of
        // showing anything.
        if (view == null) {
            callback?.onAdError(1)
            reset()
            return
        }
        // Whatever the container held is cleared, so the banner becomes its only child, full width
        // and as tall as its own content.
        parent.removeAllViews()
        parent.visibility = View.VISIBLE
        val lp = RelativeLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )
        parent.addView(view, lp)
    }

    override fun reset() {
        super.reset()
        // Empties and hides the banner's current container, then destroys the view; if the banner
        // was never added to a container, only destroy runs.
        banner?.let { b ->
            val parent = b.parent as ViewGroup?
            parent?.apply {
                removeAllViews()
                visibility = View.GONE
            }
            b.destroy()
        }
    }

    private class BannerListener(
        private val activity: Activity,
        private val adapter: BannerAdapter,
        private val callback: AdCallback,
        private val adInfo: AdInfo
    ) : LevelPlayBannerAdViewListener {

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            activity.runOnUiThread {
                // A result that arrives while feedbackTimeout is set is dropped: the ad is reset
                // rather than reported.
                if (adapter.feedbackTimeout) {
                    adapter.reset()
                    return@runOnUiThread
                }
                adapter.markValid()
                adapter.cancelTimeout()
                // The loaded banner view itself is passed to the caller.
                callback.onAdLoaded(adapter.banner)
            }
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            activity.runOnUiThread {
                if (adapter.feedbackTimeout) {
                    adapter.reset()
                    return@runOnUiThread
                }
                adapter.cancelTimeout()
                // 上报失败事件（adInfo 和错误码）
                adapter.onAdEvent(adInfo, error.errorCode)
                callback.onAdError(error.errorCode)
                adapter.reset()
            }
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            // This runs on whatever thread the SDK calls it on and is not posted to the UI thread
            // like the other outcomes.
            adapter.setReady(true)
        }

        override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, adError: LevelPlayAdError) {
            // ready is cleared at once, before the error report and reset that are posted to the
            // UI thread.
            adapter.setReady(false)
            activity.runOnUiThread {
                if (adapter.feedbackTimeout) {
                    adapter.reset()
                    return@runOnUiThread
                }
                adapter.cancelTimeout()
                callback.onAdError(adError.errorCode)
                adapter.reset()
            }
        }

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            activity.runOnUiThread { callback.onAdClicked() }
        }

        override fun onAdLeftApplication(adInfo: LevelPlayAdInfo) {}
        override fun onAdCollapsed(adInfo: LevelPlayAdInfo) {}
        override fun onAdExpanded(adInfo: LevelPlayAdInfo) {}
    }
}
