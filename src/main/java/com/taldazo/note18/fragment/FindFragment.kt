/*
 * Shows two fixed pages, MoreFragment and RankingFragment, in a ViewPager2 that changes page only
 * through taps on a TabLayout, because swiping is turned off. initView looks up the two views,
 * init builds the adapter and links tabs to pages through TabLayoutMediator, and bindEvent
 * restyles a tab's text whenever the selection changes. Every tab inflates the same custom layout,
 * so the mediator and the listener find the TextView inside it by the same id. init and bindEvent
 * use the lateinit views, so initView must have run before either of them.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.taldazo.note18.R
import com.taldazo.note18.base.BaseFragment
import adapter.TabPagerAdapter

class FindFragment : BaseFragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    override fun layoutView(inflater: LayoutInflater, top: ViewGroup?): View {
        return inflater.inflate(R.layout.I, top, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tabLayout = rootView.findViewById(R.id.b)
        viewPager = rootView.findViewById(R.id.c)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        //disable the swipe event
        viewPager.isUserInputEnabled = false
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        initTab()
    }

    override fun bindEvent() {
        super.bindEvent()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                val parentView = tab?.customView
                val tabTextView = parentView?.findViewById<TextView>(R.id.a4)
                // getDimension returns a pixel value, so COMPLEX_UNIT_PX applies that value as it
                // is and does not scale it a second time.
                tabTextView?.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.v0))
                tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
            }

            override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
                val parentView = tab?.customView
                val tabTextView = parentView?.findViewById<TextView>(R.id.a4)
                tabTextView?.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.u0))
                tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            }

            // Reselecting a tab leaves its style unchanged.
            override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
            }
        })
    }

    private fun initTab() {
        // Titles are matched to pages by position, so tabNames and fragments must stay the same
        // length and in the same order, or tabNames[position] points at the wrong title or fails.
        val tabNames = arrayListOf("福利", "榜单")
        val fragments = ArrayList<Fragment>()
        fragments.add(MoreFragment())
        fragments.add(RankingFragment())
        viewPager.adapter = TabPagerAdapter(this, fragments)
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            tab.setCustomView(R.layout.w0)
            val parentView = tab.customView
            val tabTextView = parentView?.findViewById<TextView>(R.id.a4)
            tabTextView?.text = tabNames[position]
            // The first tab starts in the selected style to match the tab selected at startup;
            // after that, the listener from bindEvent keeps the styles in step with the selection.
            if (position == 0){
                tabTextView?.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.v0))
                tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
            }else{
                tabTextView?.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.u0))
                tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            }
        }.attach()
    }
}
