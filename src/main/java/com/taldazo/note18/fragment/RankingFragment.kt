/*
 * Loads the ranking navigation list through the activity-scoped OverseasDramasViewModel and builds
 * one RankingListFragment page per nav entry in a ViewPager2, with tabs linked by
 * TabLayoutMediator. While loading, the loading view is shown; an empty result shows a fixed
 * no-content message, and a failure shows the callback's text with a retry that re-requests after
 * 500 ms. Each page receives its nav id as an argument, and only the first page also receives the
 * videos that came with the nav list. TabStyleListener bolds the selected tab's title.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.viewmodel.OverseasDramasViewModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.RankingResponse
import com.taldazo.note18.widget.LoadingView
import pager.RankingPagerAdapter

class RankingFragment : BaseFragment() {

    private val viewModel by lazy {
        getViewModel(requireActivity().viewModelStore, OverseasDramasViewModel::class.java)
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    private lateinit var loadingView: LoadingView

    override fun layoutView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(AppResources.layout.fragment_ranking, parent, false)
    }

    override fun initView(view: View) {
        super.initView(view)
        tabLayout = view.findViewById(AppResources.id.ranking_tab_layout)
        viewPager = view.findViewById(AppResources.id.ranking_view_pager)
        loadingView = view.findViewById(AppResources.id.ranking_loading_view)

        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.isUserInputEnabled = true
    }

    override fun bindEvent() {
        super.bindEvent()
        // Registered before any tabs exist; it styles the tabs' custom views as the selection
        // changes.
        tabLayout.addOnTabSelectedListener(TabStyleListener())
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        loadingView.showLoading()
        doHttpRanking()
    }

    private fun doHttpRanking() {
        // The first lambda handles success and the second failure; both return early through the
        // getRankingNavList label when the fragment is no longer active.
        viewModel.getRankingNavList({
            if (isFragmentNotActive()) return@getRankingNavList
            loadingView.hideLoadingView()
            // Tabs are built only when data is present and navs is non-empty; otherwise the
            // message replaces them.
            if (it.data != null && !it.data.navs.isNullOrEmpty()) {
                initTab(it)
            } else {
                loadingView.showMessage("当前榜单无内容！")
            }
        }, {
            if (isFragmentNotActive()) return@getRankingNavList
            loadingView.hideLoadingView()
            // The failure text from the callback is shown as the error message as-is.
            loadingView.showErrorWithRetry(
                it,
                getString(AppResources.string.retry)
            ) {
                loadingView.showLoading()
                // The retry calls doHttpRanking again; its callbacks do the fragment-state check.
                loadingView.postDelayed({
                    doHttpRanking()
                }, 500)
            }
        })
    }

    private fun initTab(response: RankingResponse) {
        val fragmentList = mutableListOf<Fragment>()
        // Pages are added in nav order, so pager position N matches navs[N], which the tab title
        // lookup below relies on.
        response.data.navs.forEachIndexed { index, model ->
            val fragment = RankingListFragment()
            val bundle = Bundle()
            // Only the first tab gets the videos that came with the nav list
            if (index == 0) {
                if (!response.data.videos.isNullOrEmpty()) {
                    bundle.putParcelableArrayList(
                        "ranking_data",
                        response.data.videos
                    )
                }
            }
            // Every page, including the first, gets its nav id under the "ranking_id" key.
            bundle.putInt("ranking_id", model.id)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        viewPager.adapter = RankingPagerAdapter(this, fragmentList)
        // With autoRefresh true the tabs are rebuilt if the adapter's data changes; each tab's
        // title comes from navs[position], e.g. position 2 shows the third nav's name.
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            tab.setCustomView(AppResources.layout.item_ranking_tab)
            val tabView: TextView? = tab.customView?.findViewById(AppResources.id.tab_title)
            tabView?.text = response.data.navs[position].name
        }.attach()
    }
}
