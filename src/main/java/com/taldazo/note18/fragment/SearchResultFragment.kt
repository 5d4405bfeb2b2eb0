/*
 * Runs a paged keyword search and lists the results, opening the detail screen when one is tapped.
 * A search starts from the "SearchKey" argument in init or from a later call to searchResult,
 * which resets the page and clears the list. Both of them, and the adapter's load-more listener,
 * go through doHttpSearchResult. The page counter and the adapter's current items are the shared
 * state: the first page replaces the list, later pages are appended, and the page moves forward
 * only when a response reports a next page. A response flagged by isVerifyApp posts a
 * RestartAppEvent and finishes the activity.
 */
package com.taldazo.note18.fragment

import app.viewmodel.SearchViewModel
import org.greenrobot.eventbus.EventBus
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.SearchResultAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.RestartAppEvent
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView

class  SearchResultFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private var searchKeyWord: String? = null
    private val searchResultAdapter: SearchResultAdapter by lazy {
        SearchResultAdapter(arrayListOf())
    }
    /**
     * Holds the number of the page the next request asks for, starting at 1.
     */
    private var page = 1
    private val viewModel by lazy {
        getViewModel(requireActivity().viewModelStore, SearchViewModel::class.java)
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        recyclerView = rootView.findViewById(R.id.search_recycler_view)
        loadingView = rootView.findViewById(R.id.search_loading_view)
        recyclerView.layoutManager = WrapLinearLayoutManager(
            requireContext()
        )
        recyclerView.adapter = searchResultAdapter
    }

    override fun bindEvent() {
        super.bindEvent()
        searchResultAdapter.loadMoreModule.setOnLoadMoreListener {
            doHttpSearchResult()
        }
        searchResultAdapter.setOnItemClickListener { adapter, view, position ->
            VideoDetailActivity.start(
                requireContext(),
                searchResultAdapter.getItem(position).id
            )
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        searchKeyWord = arguments?.getString("SearchKey")
        if (TextUtils.isEmpty(searchKeyWord)) {
            // Without a keyword, no request is made and a fixed message is shown instead.
            loadingView.showMessage("当前未搜索到您需要的内容！")
        } else {
            page = 1
            loadingView.showLoadingView()
            doHttpSearchResult()
        }
    }

    private fun doHttpSearchResult() {
        // The keyword is asserted non-null here: init calls this only after the empty check, and
        // searchResult sets the keyword first.
        viewModel.getSearchResult(searchKeyWord!!, page, {
            if (isFragmentNotActive()) {
                return@getSearchResult
            }
            loadingView.hideLoadingView()
            // Verification required: ask the app to restart and close this screen
            if (it.isVerifyApp()) {
                EventBus.getDefault().post(RestartAppEvent())
                requireActivity().finish()
                return@getSearchResult
            }
            if (!it.results.isNullOrEmpty()) {
                // An empty adapter means this is the first page of a search, so the list is
                // replaced; otherwise the new results are appended.
                if (searchResultAdapter.data.isEmpty()) {
                    searchResultAdapter.setList(it.results)
                } else {
                    searchResultAdapter.addData(it.results!!)
                }
                // An empty next link marks the last page, and the flag depends on the total count;
                // for example, 4 items pass true to loadMoreEnd and 10 items pass false.
                if (TextUtils.isEmpty(it.next)) {
                    searchResultAdapter.loadMoreModule.loadMoreEnd(
                        searchResultAdapter.data.size < 6
                    )
                } else {
                    // The page advances only here, so page 1 with a next link becomes page 2 for
                    // the following load-more.
                    page++
                    searchResultAdapter.loadMoreModule.loadMoreComplete()
                }
            } else {
                // An empty response with no items yet shows the no-data message; after earlier
                // pages, it only ends loading more.
                if (searchResultAdapter.data.isEmpty()) {
                    loadingView.showMessage(getString(R.string.no_data))
                } else {
                    searchResultAdapter.loadMoreModule.loadMoreEnd()
                }
            }
        }, {
            if (isFragmentNotActive()) {
                return@getSearchResult
            }
            loadingView.hideLoadingView()
            // A failure on the first page offers a retry on the loading view, and a failure while
            // loading more marks that load as failed. In both cases page stays unchanged, so the
            // same page is requested again.
            if (searchResultAdapter.data.isEmpty()) {
                loadingView.showErrorWithRetry(it, getString(R.string.retry)) {
                    loadingView.showLoadingView()
                    loadingView.postDelayed({ doHttpSearchResult() }, 500)
                }
            } else {
                searchResultAdapter.loadMoreModule.loadMoreFail()
            }
        })
    }

    fun searchResult(key: String) {
        searchKeyWord = key
        page = 1
        loadingView.showLoadingView()
        // Clearing the list before the request makes the response take the replace branch instead
        // of appending to old results.
        searchResultAdapter.setList(arrayListOf())
        doHttpSearchResult()
    }
}
