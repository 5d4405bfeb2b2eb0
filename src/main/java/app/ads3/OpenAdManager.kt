/*
 * Keeps one lazily created AppOpenAdController for the app-open ad and wraps it with load, show,
 * readiness and release calls. loadAd skips the controller when an ad is already ready.
 * OpenAdCallback passes each event on to the caller's optional callback and releases the
 * controller after a close or a failure.
 */
package app.ads3

import callback.AdCallback
import android.app.Activity

object OpenAdManager {
    private val controller: AppOpenAdController by lazy {
        AppOpenAdController()
    }

    fun isAdReady(): Boolean {
        return controller.isAdReady()
    }

    fun loadAd(
        activity: Activity,
        adId: Long,
        callback: AdCallback?
    ) {
        // When an ad is already waiting, the caller gets onAdLoaded at once and no second load
        // starts.
        if (isAdReady()) {
            callback?.onAdLoaded()
            return
        }
        controller.loadAd(activity, adId, OpenAdCallback(callback))
    }

    fun release() {
        controller.release()
    }

    fun showAd(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed || !controller.isAdReady()) {
            return
        }
        controller.showAd(activity)
    }

    class OpenAdCallback(private val callback: AdCallback?) : AdCallback() {

        override fun onAdOpened() {
            super.onAdOpened()
            callback?.onAdOpened()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            callback?.onAdClosed()
            // The manager's controller is released only after the caller has heard of the close;
            // onAdFailed does the same.
            release()
        }

        override fun onAdFailed(code: Int) {
            super.onAdFailed(code)
            callback?.onAdFailed(code)
            release()
        }

        override fun onAdLoaded(data: Any?, vararg tag: Int) {
            super.onAdLoaded(data, *tag)
            callback?.onAdLoaded()
        }

        override fun onAdClicked() {
            super.onAdClicked()
            callback?.onAdClicked()
        }
    }
}
