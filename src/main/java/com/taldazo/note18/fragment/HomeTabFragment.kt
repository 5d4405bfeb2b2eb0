/*
 * Shows one tab of paged recommendations in a three-column grid, fetched from the activity's
 * MainViewModel by genre id, page number and a version token. init starts the first load through
 * doHttpGetRecommend, or reattaches the adapter if it already holds items. Later pages arrive
 * through the adapter's load-more listener, which calls loadMoreRecommend to append items and
 * advance page and version until a nextVersion of -1 ends paging. Clicking an item either opens
 * its detail screen or opens its URL.
 */
package com.taldazo.note18.fragment

import app.util.AppUtils
import app.viewmodel.MainViewModel
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taldazo.note18.R
import com.taldazo.note18.SpecialTopicActivity
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.HomeTabAdapter
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.widget.LoadingView

class HomeTabFragment : BaseFragment() {

    companion object {
        const val BUNDLE_TAB_ID = "tabId"

        /**
         * The tab id travels in the fragment arguments and is read back in init, which falls back
         * to -1 when no arguments are set.
         */
        fun newInstance(tabId: Long): HomeTabFragment {
            val fragment = HomeTabFragment()
            val bundle = Bundle()
            bundle.putLong(BUNDLE_TAB_ID, tabId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var homeTabRecycler: RecyclerView

    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * The adapter lives as long as the fragment instance, not its view, so onDestroyView has to
     * empty it explicitly.
     */
    private val tabAdapter: HomeTabAdapter by lazy {
        HomeTabAdapter(ArrayList())
    }

    private lateinit var loadingView: LoadingView

    /**
     * The ViewModel is taken from the activity's ViewModelStore, so every tab in the same activity
     * shares one MainViewModel.
     */
    private val viewModel: MainViewModel by lazy {
        getViewModel(requireActivity().viewModelStore,MainViewModel::class.java)}

    /**
     * Paging cursor sent with each request and replaced by the response's nextVersion after every
     * page that is not the last.
     */
    private var version = 0L

    private var page = 1

    private var genreId = -1L

    private var hasNextPage = true

    /**
     * First-page load: it replaces the adapter contents rather than appending, and on failure with
     * an empty list it offers a retry in place of the list.
     */
    private fun doHttpGetRecommend(){
        // The stored version for this genre overrides the 0 that init sets before calling here.
        version = viewModel.getVersionById(genreId)
        viewModel.doHttpRecommend(genreId,page,version, { response ->
            if (isFragmentNotActive()) return@doHttpRecommend
            loadingView.hideLoadingView()
            if (response.datas.isNullOrEmpty()) {
                if (tabAdapter.data.isEmpty()) {
                    loadingView.showMessage(getString(R.string.J))
                } else {
                    tabAdapter.loadMoreModule.loadMoreFail()
                }
            }
            tabAdapter.setList(response.datas)
            // A nextVersion of -1 marks the last page, so load-more stops and hasNextPage is
            // cleared for a later reattach in init.
            if (response.nextVersion == -1L) {
                tabAdapter.loadMoreModule.loadMoreEnd(false)
                hasNextPage = false
            } else {
                page++
                version = response.nextVersion
            }
        }) {
            if (isFragmentNotActive()) return@doHttpRecommend
            loadingView.hideLoadingView()
            if (tabAdapter.data.isEmpty()) {
                // On retry the spinner shows first and the reload runs 500 ms later, and only if
                // the fragment is still active by then.
                loadingView.showErrorWithRetry(it,getString(R.string.t0)) {
                    loadingView.showLoadingView()
                    loadingView.postDelayed ({
                        if (!isFragmentNotActive()) {
                            doHttpGetRecommend()
                        }
                    },500)
                }
            } else {
                tabAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }


    /**
     * Fetches the page after the last one shown. For example, after a first load with nextVersion
     * 57, page is 2 and version is 57; if this response carries nextVersion 90, page becomes 3 and
     * version 90.
     */
    private fun loadMoreRecommend() {
        viewModel.doHttpRecommend(genreId,page,version, {
            if (isFragmentNotActive()) return@doHttpRecommend
            if (it.datas.isNullOrEmpty()) {
                tabAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                tabAdapter.addData(it.datas!!)
                if (it.nextVersion == -1L) {
                    tabAdapter.loadMoreModule.loadMoreEnd(true)
                    hasNextPage = false
                } else {
                    tabAdapter.loadMoreModule.loadMoreComplete()
                    version = it.nextVersion
                    page += 1
                }
            }
        }) {
            if (isFragmentNotActive()) return@doHttpRecommend
            // An app-wide flag decides whether a failed page ends loading quietly or shows the
            // load-more failure state.
            if (BaseApplication.suppressLoadErrors()) {
                tabAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                tabAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun bindEvent() {
        super.bindEvent()
        tabAdapter.setOnItemChildClickListener { _, view, position ->
            val item = tabAdapter.data[position]
            if (view.id == R.id.tv_home_more) SpecialTopicActivity.start(requireContext(), item.id, item.version, item.name)
        }
        // Items without a URL are marked as in history, and the whole list is saved with the
        // current page before the detail screen opens. The row is redrawn 300 ms later so it shows
        // the changed flags.
        tabAdapter.setOnItemClickListener { _, view, position ->
            val item = tabAdapter.data[position] as CommonVideoEntity
            if (TextUtils.isEmpty(item.url)) {
                item.isInHistory = true
                item.isUpdateEpisode=false
                viewModel.saveRecommendTabData(genreId,page,tabAdapter.data as ArrayList<CommonVideoEntity>)
                VideoDetailActivity.start(requireContext(),  item.id)
                loadingView.postDelayed({ tabAdapter.notifyItemChanged(position) }, 300)
            } else {
                AppUtils.openUrl(item.url!!)
            }
        }
       tabAdapter.loadMoreModule.setOnLoadMoreListener {
           loadMoreRecommend()
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        genreId = arguments?.getLong(BUNDLE_TAB_ID) ?: -1L
        if (tabAdapter.data.isEmpty()) {
            page = 1
            version = 0L
            doHttpGetRecommend()
        } else {
            // Deferred with post so the adapter is reattached and the end state reapplied only
            // after the loading view has been laid out.
            loadingView.post{
                homeTabRecycler.adapter = tabAdapter
                if (!hasNextPage) tabAdapter.loadMoreModule.loadMoreEnd(true)
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        loadingView = view.findViewById(R.id.t0)
        homeTabRecycler = view.findViewById(R.id.u0)
        refreshLayout = view.findViewById(R.id.Y2)
        // With 3 columns, type-2 items sit three to a row and every other type fills a row.
        val gridLayoutManager = WrapGridLayoutManager(requireContext(), 3)
        // Items of view type 2 take one column, all others span the full row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return if (homeTabRecycler.adapter?.getItemViewType(i) == 2) 1 else 3
            }
        }
        homeTabRecycler.layoutManager = gridLayoutManager
        homeTabRecycler.adapter = tabAdapter
        // With no item animator, the delayed notifyItemChanged redraws the row without a change
        // animation.
        homeTabRecycler.itemAnimator = null
        // Both refresh and load-more on the layout are turned off, so paging runs only through the
        // adapter's load-more module.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View = inflater.inflate(R.layout.K, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the list here makes the next init find no data and reload from page 1.
        tabAdapter.setList(ArrayList())
    }
}
