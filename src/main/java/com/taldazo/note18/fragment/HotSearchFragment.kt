/*
 * Shows the search screen's hot keywords, fetched through SearchViewModel, and the user's past
 * searches laid out as wrapping chips. Tapping an entry in either list posts a SearchKeyEvent on
 * EventBus instead of searching here. Hot keywords load once from init and can be retried after a
 * failure. History reloads on every onResume and on each UpdateHistoryEvent. All view fields are
 * lateinit and set only in initView, so initView must run before init, bindEvent or any load
 * touches them.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.taldazo.note18.R
import com.taldazo.note18.SearchActivity
import com.taldazo.note18.adapter.HistorySearchAdapter
import com.taldazo.note18.adapter.HotSearchAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.SearchKeyEvent
import com.taldazo.note18.network.response.UpdateHistoryEvent
import com.taldazo.note18.tools.WrapFlexLayoutManager
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView
import listener.NoDoubleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.viewmodel.SearchViewModel

/**
 * des:热门搜索
 */
class HotSearchFragment : BaseFragment() {

    private val hotAdapter by lazy { HotSearchAdapter(arrayListOf()) }
    private val historyAdapter by lazy { HistorySearchAdapter(arrayListOf()) }
    /**
     * Taken from the activity's ViewModelStore, so the instance belongs to the host activity
     * rather than to this fragment.
     */
    private val viewModel by lazy { getViewModel(requireActivity().viewModelStore, SearchViewModel::class.java) }
    private lateinit var hotRecycler: RecyclerView
    private lateinit var historyRecycler: RecyclerView
    private lateinit var btnDelete: View
    private lateinit var loadingView: LoadingView
    private lateinit var historyGroup: Group
    private lateinit var tvHotSearchTitle: TextView

    override fun bindEvent() {
        super.bindEvent()
        // History items are plain strings, while hot items carry the keyword in their name field;
        // both end up in searchKey.
        historyAdapter.setOnItemClickListener { _, _, position ->
            val key = historyAdapter.getItem(position)!!
            searchKey(key)
        }
        hotAdapter.setOnItemClickListener { _, _, position ->
            val key = hotAdapter.getItem(position).name
            searchKey(key)
        }
        btnDelete.setOnClickListener(object : NoDoubleClickListener {
            override fun onNoDoubleClick(v: View) {
                super.onNoDoubleClick(v)
                // Ask for confirmation before clearing the search history
                (requireActivity() as SearchActivity).showConfirmDialog("您确认清空历史记录吗？", getString(R.string.p), {
                    // Runs only after the user confirms. The stored history is deleted, and the
                    // list is cleared and hidden locally at once instead of being reloaded.
                    viewModel.deleteSearchHistory()
                    historyAdapter.setList(arrayListOf())
                    historyGroup.visibility = View.GONE
                })
            }
        })
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        doHttpHotSearch()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        hotRecycler = rootView.findViewById(R.id.x0)
        historyRecycler = rootView.findViewById(R.id.p0)
        btnDelete = rootView.findViewById(R.id.E0)
        loadingView = rootView.findViewById(R.id.h3)
        historyGroup = rootView.findViewById(R.id.o0)
        tvHotSearchTitle = rootView.findViewById(R.id.c4)

        hotRecycler.layoutManager = WrapLinearLayoutManager(requireContext())
        hotRecycler.adapter = hotAdapter

        // Items flow left to right and wrap onto new rows, and the list itself never scrolls
        // vertically.
        val flexboxLayoutManager = object : WrapFlexLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }.apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
        }

        historyRecycler.layoutManager = flexboxLayoutManager
        historyRecycler.adapter = historyAdapter
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.L, container, false)
    }

    /**
     * History is fetched again on each resume, so changes to the stored history made while this
     * fragment was paused show up when it returns.
     */
    override fun onResume() {
        super.onResume()
        setHistorySearchList()
    }

    /**
     * Delivered on the main thread, so the reload may touch views; it is the same reload that
     * onResume performs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHistoryEvent(event: UpdateHistoryEvent) {
        setHistorySearchList()
    }

    /**
     * Answers true so the fragment takes part in EventBus delivery, which onUpdateHistoryEvent
     * relies on.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    private fun doHttpHotSearch() {
        // A request is made only while the hot list is empty; if it already holds data, only the
        // title is shown.
        if (hotAdapter.data.isEmpty()) {
            loadingView.showLoading()
            viewModel.getHotSearch({ it ->
                if (isFragmentNotActive()) return@getHotSearch
                loadingView.hideLoadingView()
                // A null or empty result counts as no data: a message is shown and the title stays
                // hidden.
                if (it.data.isNullOrEmpty()) {
                    loadingView.showMessage(getString(R.string.J))
                    return@getHotSearch
                }
                tvHotSearchTitle.visibility = View.VISIBLE
                hotAdapter.setList(it.data)
            }, {
                if (isFragmentNotActive()) return@getHotSearch
                loadingView.hideLoadingView()
                // Tapping retry shows the loader, waits 500 ms, then calls this method again; the
                // list is still empty, so the request repeats.
                loadingView.showErrorWithRetry(it, getString(R.string.t0)) {
                    loadingView.showLoading()
                    loadingView.postDelayed({
                        doHttpHotSearch()
                    }, 500)
                }
            })
        } else {
            tvHotSearchTitle.visibility = View.VISIBLE
        }
    }

    /**
     * This fragment only publishes the keyword and does not subscribe to SearchKeyEvent itself.
     */
    private fun searchKey(key: String) {
        EventBus.getDefault().post(SearchKeyEvent(key))
    }

    /**
     * On success the history group is shown with whatever list comes back; on failure the adapter
     * is emptied and the group hidden. Both callbacks return early when isFragmentNotActive
     * reports true, so no view is touched then.
     */
    private fun setHistorySearchList() {
        viewModel.getHistorySearchList({ it ->
            if (isFragmentNotActive()) return@getHistorySearchList
            historyGroup.visibility = View.VISIBLE
            historyAdapter.setList(it)
        }, {
            if (isFragmentNotActive()) return@getHistorySearchList
            historyAdapter.setList(arrayListOf())
            historyGroup.visibility = View.GONE
        })
    }
}
