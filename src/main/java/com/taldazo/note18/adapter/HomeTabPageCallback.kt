/*
 * Relays a ViewPager2's scroll offsets and page selections to the IndicatorView it was built with;
 * HomeTabAdapter registers one on each home banner it binds.
 */
package com.taldazo.note18.adapter

import androidx.viewpager2.widget.ViewPager2
import com.zhpan.indicator.IndicatorView

class HomeTabPageCallback(private val view: IndicatorView) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        view.b(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        view.e(position)
    }
}
