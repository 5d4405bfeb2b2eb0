/*
 * Loads a LevelPlay native ad for the placement named by tag and draws it into a caller's
 * container using the nativeAdLayout resource. The NativeListener built in loadAd reads the
 * adapter's current callback each time an event arrives instead of keeping its own. showAd
 * inflates the layout, fills in the title and icon, registers the views with the ad, then adds the
 * layout in the way adType selects, which can also start a countdown. reset runs the base reset
 * and then destroys the native ad.
 */
package ad.rewarded

import com.taldazo.note18.R
import app.ads.loader.BaseAdLoader
import callback.AdCallback
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.obleza.adutils.db.bean.AdInfo

/**
 * Native 广告单元适配器
 *
 * 通过 LevelPlayNativeAd 加载并管理原生广告，展示时使用对应的广告布局，
 * 并将该布局添加到 adRoot 容器视图中。
 */
class NativeAdapter : BaseAdLoader() {

    private var nativeAd: LevelPlayNativeAd? = null

    override fun loadAd(activity: Activity, adInfo: AdInfo, callback: AdCallback) {
        super.loadAd(activity, adInfo, callback)
        if (isActivityInvalid(activity)) return
        val ad = LevelPlayNativeAd.Builder()
            .withPlacementName(tag)
            .withListener(NativeListener(activity, this, adInfo))
            .build()
        nativeAd = ad
        ad?.loadAd()
    }

    override fun showAd(parent: ViewGroup, adType: Int) {
        val ad = nativeAd
        // If there is no native ad, the caller gets error 1 and the adapter is reset, as in the
        // banner adapter.
        if (ad == null) {
            callback?.onAdError(1)
            reset()
            return
        }

        // Native 广告视图
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater?

        val adView = inflater?.inflate(
            R.layout.nativeAdLayout,
            null
        ) as NativeAdLayout

        // 填充文本和视图
        val title = adView.findViewById<TextView>(R.id.adTitle)!!
        // The cast above throws if the inflater is null or the layout root is not a
        // NativeAdLayout. adTitle and adIcon must also exist, or the !! assertions throw. The
        // media and call-to-action views are bound without that check.
        val icon = adView.findViewById<ImageView>(R.id.adIcon)!!
        val media = adView.findViewById<LevelPlayMediaView>(R.id.adMedia)
        val cta = adView.findViewById<TextView>(R.id.adCallToAction)

        title.text = ad.title
        // When the ad has no icon drawable, the icon view keeps whatever the layout gave it.
        ad.icon?.drawable?.let { icon.setImageDrawable(it) }

        // 视图绑定，并使用 registerNativeAdViews 将广告注册到布局。
        adView.titleView = title
        adView.iconView = icon
        adView.mediaView = media
        adView.callToActionView = cta
        // Registration comes after all four view properties are set, so the ad is bound to the
        // filled-in views.
        adView.registerNativeAdViews(ad)

        // The container is cleared and made visible before adType is checked, so an unknown type
        // still leaves it empty and visible when error 14 is reported.
        parent.removeAllViews()
        parent.visibility = View.VISIBLE

        val lp = FrameLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }

        // 按广告位类型添加到容器，未知类型按错误 14 处理
        when (adType) {
            // Each known type adds the layout as the container's first child, centered and full
            // width. Type 7 also starts a close countdown, type 9 a skip countdown, and type 8
            // neither.
            7 -> {
                parent.addView(adView,0, lp)
                startCloseCountdown(parent)
            }
            8 -> {
                parent.addView(adView,0, lp)
            }
            9 -> {
                parent.addView(adView,0, lp)
                startSkipCountdown(parent)
            }
            else -> {
                callback?.onAdError(14)
                reset()
                return
            }
        }
    }

    override fun reset() {
        super.reset()
        nativeAd?.destroyAd()
    }

    private class NativeListener(
        private val activity: Activity,
        private val adapter: NativeAdapter,
        private val adInfo: AdInfo
    ) : LevelPlayNativeAdListener {

        override fun onAdLoaded(ad: LevelPlayNativeAd?, info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
            activity.runOnUiThread {
                // A result that arrives while feedbackTimeout is set is discarded through reset
                // and never reported.
                if (adapter.feedbackTimeout) {
                    adapter.reset()
                    return@runOnUiThread
                }
                adapter.markValid()
                adapter.cancelTimeout()
                adapter.callback?.onAdLoaded(ad)
            }
        }

        override fun onAdLoadFailed(ad: LevelPlayNativeAd?, e: IronSourceError?) {
            activity.runOnUiThread {
                if (adapter.feedbackTimeout) {
                    adapter.reset()
                    return@runOnUiThread
                }
                adapter.cancelTimeout()
                // 上报失败事件
                val code = e?.errorCode ?: -9999
                // When the SDK error is null, code -9999 is sent to both onAdEvent and the
                // callback.
                adapter.onAdEvent(adInfo, code)
                adapter.callback?.onAdError(code)
                adapter.reset()
            }
        }

        override fun onAdImpression(ad: LevelPlayNativeAd?, info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
            activity.runOnUiThread {
                // An impression sets ready to true and then tells the caller the ad was shown.
                adapter.setReady(true)
                adapter.callback?.onAdShown()
            }
        }

        override fun onAdClicked(ad: LevelPlayNativeAd?, info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
            activity.runOnUiThread { adapter.callback?.onAdClicked() }
        }
    }
}
