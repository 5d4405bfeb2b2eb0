/*
 * Stand-in for the ironSource ad SDK's rewarded-video listener (com.ironsource.mediationsdk.sdk):
 * ad services are not rebuilt here; these are the callbacks the app implements.
 */
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

interface LevelPlayRewardedVideoListener {
    fun onAdAvailable(info: AdInfo?)
    fun onAdUnavailable()
    fun onAdOpened(info: AdInfo?)
    fun onAdShowFailed(error: IronSourceError?, info: AdInfo?)
    fun onAdClicked(placement: Placement?, info: AdInfo?)
    fun onAdRewarded(placement: Placement?, info: AdInfo?)
    fun onAdClosed(info: AdInfo?)
}
