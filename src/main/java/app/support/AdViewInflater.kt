/*
 * Inflates one of three native-ad layouts, registers its asset views on the contained
 * NativeAdView, fills them from a NativeAd, and makes the container visible. Every variant
 * registers the headline, body and media views first and only then calls setNativeAd. The full
 * variant also registers the icon, AdChoices and call-to-action views. inflateAdView attaches the
 * layout before filling it, returns the NativeAdView and forwards clicks on an optional click area
 * to an AdCallback. The two bind variants attach the layout only after filling it and return
 * nothing.
 */
package app.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.taldazo.note18.R as AppResources
import callback.AdCallback

object AdViewInflater {
    fun inflateAdView(
        adRoot: ViewGroup,
        nativeAd: NativeAd,
        adCallback: AdCallback?
    ): NativeAdView {
        // Inflated unattached and then added to adRoot, so the later lookups search only the
        // newly inflated layout.
        val view = LayoutInflater.from(adRoot.context.applicationContext)
            .inflate(AppResources.layout.native_ad_clickable, adRoot, false)
        adRoot.addView(view)
        // The !! throws if the layout has no native_ad_view. Unlike the bind variants, the
        // headline cast below is non-null, so a missing or non-TextView headline throws instead of
        // being skipped.
        return (view.findViewById<NativeAdView>(AppResources.id.native_ad_view)!!).apply {
            // Register the ad asset views.
            headlineView = this.findViewById(AppResources.id.ad_headline)
            bodyView = this.findViewById(AppResources.id.ad_body)
            mediaView = this.findViewById(AppResources.id.ad_media)
            (headlineView as TextView).text = nativeAd.headline
            if (nativeAd.body == null) {
                // INVISIBLE keeps the body's space in the layout, so a body-less ad keeps the same
                // height.
                bodyView?.visibility = View.INVISIBLE
            } else {
                bodyView?.visibility = View.VISIBLE
                (bodyView as TextView?)?.text = nativeAd.body
            }
            // setNativeAd runs after the asset views are assigned, because the ads SDK associates
            // the ad with whichever views are registered when it is set.
            setNativeAd(nativeAd)
            if (adRoot.visibility != View.VISIBLE) adRoot.visibility = View.VISIBLE
            // Only attach our listener if the layout has not set one already.
            view.findViewById<View>(AppResources.id.ad_click_area)
                ?.also {
                    // The click area is looked up from the inflated root, not only inside the
                    // NativeAdView. If no such view exists, nothing is wired. The apply block
                    // still returns the NativeAdView, not the click area.
                    if (!it.hasOnClickListeners()) it.setOnClickListener { view: View ->
                        this@AdViewInflater.onAdClick(adCallback, view)
                    }
                }
        }
    }

    private fun onAdClick(adCallback: AdCallback?, view: View) {
        // The clicked view is ignored, and a null callback makes the click a no-op.
        adCallback?.onClick()
    }

    /**
     * Unlike inflateAdView, this variant looks up and fills the views while the layout is still
     * detached, and adds it to adRoot as the last step.
     */
    fun bindBasicAd(adRoot: ViewGroup, nativeAd: NativeAd) {
        val view = LayoutInflater.from(adRoot.context.applicationContext)
            .inflate(AppResources.layout.native_ad_basic, adRoot, false)
        view.findViewById<NativeAdView>(AppResources.id.native_ad_view)!!.apply {
            // Register the ad asset views.
            headlineView = this.findViewById(AppResources.id.ad_headline)
            bodyView = this.findViewById(AppResources.id.ad_body)
            mediaView = this.findViewById(AppResources.id.ad_media)
            (headlineView as TextView?)?.text = nativeAd.headline
            if (nativeAd.body == null) {
                bodyView?.visibility = View.INVISIBLE
            } else {
                bodyView?.visibility = View.VISIBLE
                (bodyView as TextView?)?.text = nativeAd.body
            }
            setNativeAd(nativeAd)
            if (adRoot.visibility != View.VISIBLE) adRoot.visibility = View.VISIBLE
            adRoot.addView(view)
        }
    }

    /**
     * This variant has the most assets: each optional asset is hidden or shown according to
     * whether the ad supplies it.
     */
    fun bindFullAd(adRoot: ViewGroup, nativeAd: NativeAd) {
        val view = LayoutInflater.from(adRoot.context.applicationContext)
            .inflate(AppResources.layout.native_ad_full, adRoot, false)
        view.findViewById<NativeAdView>(AppResources.id.native_ad_view)!!
            .apply {
                // Register the ad asset views.
                headlineView = this.findViewById(AppResources.id.ad_headline)
                bodyView = this.findViewById(AppResources.id.ad_body)
                mediaView = this.findViewById(AppResources.id.ad_media)
                iconView = this.findViewById(AppResources.id.ad_icon)
                adChoicesView = this.findViewById(AppResources.id.ad_choices)
                callToActionView = this.findViewById(AppResources.id.ad_call_to_action)

                //  populate the ad assets.
                (headlineView as TextView?)?.text = nativeAd.headline
                if (nativeAd.body == null) {
                    bodyView?.visibility = View.INVISIBLE
                } else {
                    bodyView?.visibility = View.VISIBLE
                    (bodyView as TextView?)?.text = nativeAd.body
                }
                if (nativeAd.icon == null) {
                    // GONE removes the icon's space entirely, unlike the INVISIBLE used for a
                    // missing body.
                    iconView?.visibility = View.GONE
                } else {
                    iconView?.visibility = View.VISIBLE
                    (iconView as ImageView?)?.setImageDrawable(nativeAd.icon!!.drawable)
                }
                if (nativeAd.callToAction == null) {
                    callToActionView?.visibility = View.GONE
                } else {
                    callToActionView?.visibility = View.VISIBLE
                    (callToActionView as TextView?)?.text = nativeAd.callToAction
                }
                setNativeAd(nativeAd)
                if (adRoot.visibility != View.VISIBLE) adRoot.visibility = View.VISIBLE
                // Attaching last means adRoot never shows a half-filled layout.
                adRoot.addView(view)
            }
    }
}
