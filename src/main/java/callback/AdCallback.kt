/*
 * Open base class for ad listeners. Every default body is either empty or forwards to other
 * overridable methods here, so a subclass can hook any one of the names.
 */
package callback

/**
 * 广告事件回调，调用方只重写需要的事件。
 *
 * The callers name the same events in several ways. The loaders and the ad controller report
 * through the main events (onAdLoaded, onAdOpened, onAdClosed, onAdFailed, onAdClicked,
 * onRewarded); each main event then calls the other names its callers override, so an override of
 * any of them runs. The short names the loaders call (onLoaded(), onAdShown(), onOpened(),
 * onClosed(), onClicked(), onClick()) pass on to the main event. onAdError and onError are both
 * called by loaders and overridden by callers: they are reached from onAdFailed, and the ad
 * controller's own callback turns the loaders' calls of them into onAdFailed.
 */
open class AdCallback {

    /** 广告加载完成，data 为加载到的广告对象（可为空）。 */
    open fun onAdLoaded(data: Any? = null, vararg tag: Int) {
        // Runs four hooks in this order with the same data and tags. onAdOpened here is the
        // one-argument overload, so a load never reaches the no-argument onAdOpened.
        onLoaded(data, *tag)
        onAdShown(data, *tag)
        onAdDismissed(data, *tag)
        onAdOpened(data, *tag)
    }

    open fun onLoaded(ad: Any?, vararg tag: Int) {}

    open fun onAdShown(obj: Any?, vararg tag: Int) {}

    open fun onAdDismissed(msg: Any?, vararg tag: Int) {}

    open fun onAdOpened(adSource: Any?, vararg tag: Int) {}

    /**
     * Calls onAdLoaded with null data and no tags, which then reaches onLoaded(Any?) rather than
     * this overload, so it does not loop.
     */
    open fun onLoaded() = onAdLoaded()

    /** 广告已展示。 */
    open fun onAdOpened() {}

    open fun onAdShown() = onAdOpened()

    open fun onOpened() = onAdOpened()

    /** 广告关闭。 */
    open fun onAdClosed() {
        onClose()
    }

    open fun onClose() {}

    open fun onClosed() = onAdClosed()

    /** 广告加载或展示失败。 */
    open fun onAdFailed(code: Int) {
        // Both error hooks get the same code, onAdError first. A subclass whose onAdError or
        // onError calls onAdFailed must also override onAdFailed, or the two methods call each
        // other without end.
        onAdError(code)
        onError(code)
    }

    open fun onAdError(code: Int) {}

    open fun onError(code: Int) {}

    /** 广告被点击。 */
    open fun onAdClicked() {}

    open fun onClicked() = onAdClicked()

    open fun onClick() = onAdClicked()

    /** 获得奖励。 */
    open fun onRewarded(rewardType: Int) {
        onRewardEarned(rewardType)
    }

    open fun onRewardEarned(rewardType: Int) {}
}
