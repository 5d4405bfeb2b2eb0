/*
 * Wraps a lazily created controller for the splash ad, passing a fixed ad id on every load. Its
 * callback only passes events on and never releases the controller, so in this file a release
 * happens only through release().
 */
package app.ads3

import callback.AdCallback
import android.app.Activity

object SplashAdManager {
    private val controller: AppOpenAdController by lazy {
        AppOpenAdController()
    }

    fun isAdReady(): Boolean {
        return controller.isAdReady()
    }

    fun loadAd(activity: Activity, callback: AdCallback? = null) {
        // A ready ad cuts the load short and answers the caller's onAdLoaded straight away.
        if (controller.isAdReady()) {
            callback?.onAdLoaded()
            return
        }
        controller.loadAd(activity, 1100000001L, SplashAdCallback(callback))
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

    /**
     * Each override runs the base handling first and then forwards to the optional caller
     * callback; onAdLoaded forwards without the data or tags.
     */
    class SplashAdCallback(private val callback: AdCallback?) : AdCallback() {

        override fun onAdOpened() {
            super.onAdOpened()
            callback?.onAdOpened()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            callback?.onAdClosed()
        }

        override fun onAdFailed(code: Int) {
            super.onAdFailed(code)
            callback?.onAdFailed(code)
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
