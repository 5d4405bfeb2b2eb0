/*
 * Stand-in for the Unity LevelPlay interstitial ad (com.unity3d.mediation.interstitial): ad services
 * are not rebuilt here, so this plain replacement keeps only the members the app calls. loadAd
 * answers on the main thread, filled unless a test has called IronSource.setTestFill(false); showAd
 * reports displayed, then closed (no screen is drawn).
 */
package com.unity3d.mediation.interstitial

import android.app.Activity
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

class LevelPlayInterstitialAd(private val adUnitId: String) {
    private var listener: LevelPlayInterstitialAdListener? = null

    var isAdReady: Boolean = false
        private set

    fun setListener(listener: LevelPlayInterstitialAdListener?) {
        this.listener = listener
    }

    fun loadAd() {
        IronSource.post {
            isAdReady = IronSource.fill
            if (isAdReady) {
                listener?.onAdLoaded(LevelPlayAdInfo(adUnitId, null))
            } else {
                listener?.onAdLoadFailed(LevelPlayAdError(adUnitId, IronSource.ERROR_NO_FILL, "No fill"))
            }
        }
    }

    fun showAd(activity: Activity, placementName: String?) {
        val ready = isAdReady
        isAdReady = false
        IronSource.post {
            val info = LevelPlayAdInfo(adUnitId, placementName)
            if (!ready) {
                listener?.onAdDisplayFailed(LevelPlayAdError(adUnitId, IronSource.ERROR_NO_FILL, "No ad to show"), info)
                return@post
            }
            IronSource.shownFullScreenAds.add(adUnitId)
            listener?.onAdDisplayed(info)
            listener?.onAdClosed(info)
        }
    }

    companion object {
        /**
         * Always false in this stub, unlike the SDK, which answers true once the placement's
         * capping or pacing limit is reached; showAd likewise ignores its activity.
         */
        @JvmStatic
        fun isPlacementCapped(placementName: String): Boolean = false
    }
}
