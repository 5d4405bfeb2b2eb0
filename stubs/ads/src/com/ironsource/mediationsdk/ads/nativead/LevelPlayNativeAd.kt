/*
 * Stand-in for the ironSource LevelPlay native ad (com.ironsource.mediationsdk.ads.nativead): ad
 * services are not rebuilt here, so this plain replacement keeps only the members the app calls.
 * loadAd answers on the main thread, filled unless a test has called IronSource.setTestFill(false);
 * the impression is reported when NativeAdLayout registers the ad's views.
 */
package com.ironsource.mediationsdk.ads.nativead

import android.graphics.drawable.Drawable
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError

class LevelPlayNativeAd private constructor(
    private val placementName: String?,
    internal var listener: LevelPlayNativeAdListener?
) {
    class Image(val drawable: Drawable?)

    var title: String? = null
        private set
    var icon: Image? = null
        private set

    fun loadAd() {
        IronSource.post {
            if (IronSource.fill) {
                // A fixed title and no icon here, whereas the SDK fills both from the loaded ad's
                // assets.
                title = "Ad"
                listener?.onAdLoaded(this, IronSource.adInfo())
            } else {
                listener?.onAdLoadFailed(this, IronSourceError(IronSource.ERROR_NO_FILL, "No fill for $placementName"))
            }
        }
    }

    /**
     * Only drops the listener here; the SDK's also releases the loaded ad.
     */
    fun destroyAd() {
        listener = null
    }

    class Builder {
        private var placementName: String? = null
        private var listener: LevelPlayNativeAdListener? = null

        fun withPlacementName(placementName: String?): Builder = apply { this.placementName = placementName }

        fun withListener(listener: LevelPlayNativeAdListener?): Builder = apply { this.listener = listener }

        fun build(): LevelPlayNativeAd = LevelPlayNativeAd(placementName, listener)
    }
}
