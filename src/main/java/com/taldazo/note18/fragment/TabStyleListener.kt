package com.taldazo.note18.fragment

import android.graphics.Typeface
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.AppResources

/**
 * a() bolds a tab's tab_title text, b() sets it back to normal, and c() does nothing. Tabs without
 * a tab_title view are left unchanged.
 */
class TabStyleListener : TabLayout.f_2 {
    override fun a(tab: TabLayout.Tab?) {
        val tabTxt: TextView? = tab?.g()?.findViewById(AppResources.id.tab_title)
        tabTxt?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun b(tab: TabLayout.Tab?) {
        val tabTxt: TextView? = tab?.g()?.findViewById(AppResources.id.tab_title)
        tabTxt?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    override fun c(tab: TabLayout.Tab?) {
    }
}
