/*
 * Stand-in for the Unity LevelPlay banner view (com.unity3d.mediation.banner): ad services are not
 * rebuilt here, so it is a small FrameLayout with the label "Ad". loadAd answers on the main
 * thread, filled unless a test has called IronSource.setTestFill(false); a loaded banner reports
 * displayed once it is attached to a window, and a tap reports a click.
 */
package com.unity3d.mediation.banner

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize

class LevelPlayBannerAdView(context: Context, private val adUnitId: String) : FrameLayout(context) {
    private var listener: LevelPlayBannerAdViewListener? = null
    private var loaded = false
    private var displayed = false

    init {
        addView(TextView(context).apply { text = "Ad" }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener { if (loaded) listener?.onAdClicked(info()) }
    }

    private fun info() = LevelPlayAdInfo(adUnitId, null)

    /**
     * The size is ignored, unlike the SDK, which loads a banner of the given size; this view keeps
     * whatever size its layout gives it.
     */
    fun setAdSize(size: LevelPlayAdSize) {
    }

    fun setBannerListener(listener: LevelPlayBannerAdViewListener?) {
        this.listener = listener
    }

    fun loadAd() {
        IronSource.post {
            loaded = IronSource.fill
            if (loaded) {
                listener?.onAdLoaded(info())
                if (isAttachedToWindow) reportDisplayed()
            } else {
                listener?.onAdLoadFailed(LevelPlayAdError(adUnitId, IronSource.ERROR_NO_FILL, "No fill"))
            }
        }
    }

    fun destroy() {
        listener = null
        loaded = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (loaded) reportDisplayed()
    }

    private fun reportDisplayed() {
        if (displayed) return
        displayed = true
        listener?.onAdDisplayed(info())
    }
}
