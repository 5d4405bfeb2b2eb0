/*
 * Stand-in for the ironSource LevelPlay native media view (com.ironsource.mediationsdk.ads.nativead):
 * ad services are not rebuilt here, so it is a plain, empty FrameLayout.
 */
package com.ironsource.mediationsdk.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Stays empty here, unlike the SDK's, which shows the native ad's main image or video.
 */
class LevelPlayMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
