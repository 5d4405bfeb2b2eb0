/*
 * Stand-in for the Google Mobile Ads native ad view (com.google.android.gms.ads.nativead): ad
 * services are not rebuilt here, so it is a plain FrameLayout that holds the asset views the app
 * registers and the ad it is given.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var iconView: View? = null
    var callToActionView: View? = null
    var mediaView: MediaView? = null
    var adChoicesView: AdChoicesView? = null
    private var ad: NativeAd? = null

    /**
     * Only keeps the ad here; the SDK's setNativeAd also registers the asset views for impression
     * and click tracking.
     */
    fun setNativeAd(nativeAd: NativeAd) {
        ad = nativeAd
    }
}
