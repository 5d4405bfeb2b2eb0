/*
 * Stand-in for the Unity LevelPlay interstitial listener (com.unity3d.mediation.interstitial): ad
 * services are not rebuilt here; these are the callbacks the app implements.
 */
package com.unity3d.mediation.interstitial

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

interface LevelPlayInterstitialAdListener {
    fun onAdLoaded(info: LevelPlayAdInfo)
    fun onAdLoadFailed(error: LevelPlayAdError)
    fun onAdInfoChanged(info: LevelPlayAdInfo)
    fun onAdDisplayed(info: LevelPlayAdInfo)
    fun onAdDisplayFailed(error: LevelPlayAdError, info: LevelPlayAdInfo)
    fun onAdClicked(info: LevelPlayAdInfo)
    fun onAdClosed(info: LevelPlayAdInfo)
}
