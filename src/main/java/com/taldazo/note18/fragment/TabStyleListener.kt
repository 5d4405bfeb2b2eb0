/*
 * Makes the selected tab's title bold and unselected ones normal, finding the tab_title TextView
 * inside each tab's custom view. Tabs lacking that view are left unchanged.
 */
package com.taldazo.note18.fragment

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.R as AppResources

class TabStyleListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) = a(tab)

    override fun onTabUnselected(tab: TabLayout.Tab?) = b(tab)

    override fun onTabReselected(tab: TabLayout.Tab?) = c(tab)

    fun a(tab: TabLayout.Tab?) {
        val tabTxt: TextView? = tab?.customView?.findViewById(AppResources.id.tab_title)
        tabTxt?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    fun b(tab: TabLayout.Tab?) {
        val tabTxt: TextView? = tab?.customView?.findViewById(AppResources.id.tab_title)
        tabTxt?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * Reselecting a tab leaves the bold style set on selection in place.
     */
    fun c(tab: TabLayout.Tab?) {
    }
}
