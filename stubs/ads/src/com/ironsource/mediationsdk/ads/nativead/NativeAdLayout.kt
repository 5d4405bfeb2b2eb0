/*
 * Stand-in for the ironSource LevelPlay native ad layout (com.ironsource.mediationsdk.ads.nativead):
 * ad services are not rebuilt here, so it is a plain FrameLayout that holds the asset views the app
 * hands it. Registering an ad reports its impression on the main thread, and a tap on the
 * call-to-action view reports a click.
 */
package com.ironsource.mediationsdk.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ironsource.mediationsdk.IronSource

class NativeAdLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    var titleView: TextView? = null
    var iconView: ImageView? = null
    var mediaView: LevelPlayMediaView? = null
    var callToActionView: View? = null

    fun registerNativeAdViews(ad: LevelPlayNativeAd) {
        callToActionView?.setOnClickListener { ad.listener?.onAdClicked(ad, IronSource.adInfo()) }
        IronSource.post { ad.listener?.onAdImpression(ad, IronSource.adInfo()) }
    }
}
