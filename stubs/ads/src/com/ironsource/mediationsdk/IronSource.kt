/*
 * Stand-in for the ironSource / Unity LevelPlay ad SDK (com.ironsource.mediationsdk.IronSource).
 * Ad services are not rebuilt here, so this plain replacement holds only the members the app calls.
 * A load answers on the main thread, filled unless a test has called setTestFill(false); a show
 * reports opened, then the reward, then closed. It also holds the test hooks of this SDK's
 * stand-ins (the LevelPlay classes under com.unity3d.mediation use them too): the fill switch and
 * the record of full-screen ads shown, since these stand-ins draw no full-screen ad.
 */
package com.ironsource.mediationsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener

object IronSource {
    /** Error code of a load or show that has no ad. */
    internal const val ERROR_NO_FILL = 509

    /** Whether loads are filled; only tests change it. */
    internal var fill = true
        private set

    /** Test hook: the full-screen ads shown so far, oldest first (an interstitial's ad unit, or "rewarded"). */
    @JvmStatic
    val shownFullScreenAds: MutableList<String> = mutableListOf()

    private var rewardedListener: LevelPlayRewardedVideoListener? = null
    private var rewardedAvailable = false

    /** Test hook: false makes every later load of these stand-ins answer "no fill". */
    @JvmStatic
    fun setTestFill(filled: Boolean) {
        fill = filled
    }

    internal fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    internal fun adInfo() = AdInfo("stand-in")

    @JvmStatic
    fun init(context: Context, appKey: String) {
        // Nothing to set up: no ad service is reached.
    }

    /**
     * Empty here, while the SDK needs onResume and onPause from every activity to follow its
     * lifecycle.
     */
    @JvmStatic
    fun onResume(activity: Activity) {
    }

    @JvmStatic
    fun onPause(activity: Activity) {
    }

    /**
     * Does nothing here, since no interstitial listener is kept; the SDK's removes the one set
     * earlier.
     */
    @JvmStatic
    fun removeInterstitialListener() {
    }

    @JvmStatic
    fun setLevelPlayRewardedVideoListener(listener: LevelPlayRewardedVideoListener?) {
        rewardedListener = listener
    }

    @JvmStatic
    fun removeRewardedVideoListener() {
        rewardedListener = null
    }

    @JvmStatic
    fun isRewardedVideoAvailable(): Boolean = rewardedAvailable

    /**
     * Always false here, whereas the SDK reports whether the placement has hit its capping or
     * pacing limits.
     */
    @JvmStatic
    fun isRewardedVideoPlacementCapped(placementName: String?): Boolean = false

    @JvmStatic
    fun loadRewardedVideo() {
        post {
            rewardedAvailable = fill
            if (fill) rewardedListener?.onAdAvailable(adInfo()) else rewardedListener?.onAdUnavailable()
        }
    }

    @JvmStatic
    fun showRewardedVideo() {
        val available = rewardedAvailable
        rewardedAvailable = false
        post {
            val listener = rewardedListener
            if (!available) {
                listener?.onAdShowFailed(IronSourceError(ERROR_NO_FILL, "No ads to show"), null)
                return@post
            }
            val info = adInfo()
            shownFullScreenAds.add("rewarded")
            listener?.onAdOpened(info)
            listener?.onAdRewarded(Placement(), info)
            listener?.onAdClosed(info)
        }
    }
}
