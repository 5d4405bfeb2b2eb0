/*
 * Stand-in for the Google Mobile Ads media view (com.google.android.gms.ads.nativead): ad services
 * are not rebuilt here, so it is a plain, empty FrameLayout.
 */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shows nothing here, unlike the SDK's, which draws the ad's main image or video.
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
