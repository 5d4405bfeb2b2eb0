/*
 * Stand-in for the ironSource LevelPlay native ad listener (com.ironsource.mediationsdk.ads.nativead):
 * ad services are not rebuilt here; these are the callbacks the app implements.
 */
package com.ironsource.mediationsdk.ads.nativead

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError

interface LevelPlayNativeAdListener {
    fun onAdLoaded(ad: LevelPlayNativeAd?, info: AdInfo?)
    fun onAdLoadFailed(ad: LevelPlayNativeAd?, e: IronSourceError?)
    fun onAdImpression(ad: LevelPlayNativeAd?, info: AdInfo?)
    fun onAdClicked(ad: LevelPlayNativeAd?, info: AdInfo?)
}
