/*
 * Loads and shows an IronSource rewarded video and reports each step to the base loader's
 * callback. After the base's own loadAd, it gives up on an invalid activity and sends a capped
 * placement to notifyAdUnavailable. Otherwise it installs one SDK listener, then either answers at
 * once from a cached video or asks the SDK to load. Listener events reach the callback on the UI
 * thread. The close, show-failure and unavailable paths all end in reset, which also removes that
 * listener.
 */
package ad.rewarded

import callback.AdCallback
import android.app.Activity
import android.util.Log
import app.ads.loader.BaseAdLoader
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener
import com.obleza.adutils.db.bean.AdInfo

class RewardedAdUtils : BaseAdLoader() {

    /**
     * Set when a video is found or opened, and cleared on close or show failure; while it is true,
     * onAdAvailable and onAdUnavailable return without acting.
     */
    private var adReady: Boolean = false
    /**
     * Both the base state and a video held by the SDK right now are required.
     */
    override fun isValid(): Boolean =
        super.isValid() && IronSource.isRewardedVideoAvailable()

    override fun loadAd(activity: Activity, adInfo: AdInfo, callback: AdCallback) {
        super.loadAd(activity, adInfo, callback)
        if (isActivityInvalid(activity)) return
        // tag is passed as the placement name, so a capped placement ends the attempt without any
        // load request.
        if (IronSource.isRewardedVideoPlacementCapped(tag)) {
            notifyAdUnavailable()
            return
        }

        Log.e("wbAd", "ISRewardedAdUtils...准备加载广告")

        // The SDK keeps a single rewarded listener, so this replaces any earlier one until reset
        // removes it.
        IronSource.setLevelPlayRewardedVideoListener(object : LevelPlayRewardedVideoListener {
            override fun onAdAvailable(info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
                if (adReady) return
                adReady = true
                Log.e("wbAd", "ISRewardedAdUtils -> onAdAvailable..." + adReady)
                activity.runOnUiThread {
                    // If feedbackTimeout is set by the time this runs, the result is dropped and
                    // state reset, and the callback hears nothing.
                    if (feedbackTimeout) {
                        reset()
                        return@runOnUiThread
                    }
                    markValid()
                    markLoaded()
                    callback.onLoaded()
                }
            }

            override fun onAdClicked(placement: Placement?, info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
                activity.runOnUiThread {
                    callback.onClicked()
                }
            }

            override fun onAdClosed(info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
                Log.e("wbAd", "ISRewardedAdUtils -> onAdClosed..." + info?.adNetwork)
                adReady = false
                activity.runOnUiThread {
                    reset()
                    callback.onClosed()
                }
            }

            override fun onAdOpened(info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
                // adReady and the base's ready flag are both raised here, and both are lowered
                // again in onAdShowFailed.
                adReady = true
                setReady(true)
                activity.runOnUiThread {
                    callback.onOpened()
                }
            }

            override fun onAdRewarded(placement: Placement?, info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
                Log.e("wbAd", "ISRewardedAdUtils -> onAdRewarded..." + info?.adNetwork)
                activity.runOnUiThread {
                    callback.onRewarded(10)
                }
            }

            override fun onAdShowFailed(error: IronSourceError?, info: com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo?) {
                setReady(false)
                adReady = false
                val code = error?.errorCode
                val message = error?.errorMessage
                Log.e("wbAd", "ISRewardedAdUtils -> onAdShowFailed..." + code + ", " + message)
                activity.runOnUiThread {
                    // A null error is reported as -9999, both to reportLoadError and to the
                    // callback.
                    val errorCode = error?.errorCode ?: -9999
                    reportLoadError(adInfo, errorCode)
                    // Reset first: it removes the SDK's one rewarded listener, which the callback
                    // may already have replaced by starting another rewarded load.
                    reset()
                    callback.onError(errorCode)
                }
            }

            override fun onAdUnavailable() {
                // An unavailable report after a video was already found or opened is ignored.
                if (adReady) return
                Log.e("wbAd", "ISRewardedAdUtils -> onAdUnavailable..." + adReady)
                activity.runOnUiThread {
                    if (feedbackTimeout) {
                        reset()
                        return@runOnUiThread
                    }
                    // Unlike the timeout branch, this marks the load finished before resetting and
                    // reporting error 3.
                    markLoaded()
                    reset()
                    callback.onError(3)
                }
            }

        })

        // A video the SDK already holds is reported at once with no load request, and the listener
        // stays installed for the show events.
        if (IronSource.isRewardedVideoAvailable()) {
            Log.e("wbAd", "ISRewardedAdUtils -> 有缓存广告，直接返回...")
            adReady = true
            markValid()
            markLoaded()
            callback.onLoaded()
        } else {
            IronSource.loadRewardedVideo()
        }
    }

    override fun showAdInActivity(activity: Activity) {
        // The base reports 17 or 18 for an invalid activity, an invalid ad or one already shown,
        // and that ad is not shown.
        val refused = callback != null && (isActivityInvalid(activity) || !isValid() || ready)
        super.showAdInActivity(activity)
        // The base call has already reported the refusal, so the SDK is never asked to show.
        if (refused) return
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo()
        } else {
            // A video that vanished after the isValid check is ended the same way as a capped
            // placement.
            notifyAdUnavailable()
        }
    }

    /**
     * Ends an attempt that has no video with onRewarded(10) then onClosed rather than an error,
     * and clears state last.
     */
    fun notifyAdUnavailable() {
        callback?.onRewarded(10)
        callback?.onClosed()
        reset()
    }

    override fun reset() {
        super.reset()
        // Once the listener is removed, no later SDK event from this attempt reaches the old
        // callback.
        IronSource.removeRewardedVideoListener()
    }
}
