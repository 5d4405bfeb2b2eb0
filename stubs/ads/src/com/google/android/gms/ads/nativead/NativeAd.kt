/*
 * Stand-in for the Google Mobile Ads native ad (com.google.android.gms.ads.nativead): ad services
 * are not rebuilt here, and play-services-ads-api is not served, so it is a plain holder of the
 * assets the app reads.
 */
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable

/**
 * Built directly here; the SDK's NativeAd is abstract and comes only from an ad load.
 */
class NativeAd(
    val headline: String?,
    val body: String?,
    val icon: Image?,
    val callToAction: String?
) {
    class Image(val drawable: Drawable?)
}
