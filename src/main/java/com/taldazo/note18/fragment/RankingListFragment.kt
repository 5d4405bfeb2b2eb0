/*
 * Shows a ranked list of videos for one genre and opens the detail screen when a row is tapped.
 * The arguments give the genre id and, optionally, a ready-made list. When that list is absent or
 * empty, the fragment fetches the ranking through a view model shared with its activity. While it
 * does, the loading view shows a loading, empty or retry state. The views must be bound in
 * initView before init runs, because init uses the loading view.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.OverseasDramasViewModel
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.ThemeDetailItemAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.widget.LoadingView

class  RankingListFragment : BaseFragment() {

    /**
     * -1 stands for a missing "ranking_id" argument, and it is passed to the request unchanged.
     */
    private var genreId = -1
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private val rankingAdapter: ThemeDetailItemAdapter by lazy {
        ThemeDetailItemAdapter(arrayListOf())
    }
    /**
     * The view model comes from the activity's store, so fragments of the same activity share one
     * instance.
     */
    private val viewModel by lazy {
        getViewModel(requireActivity().viewModelStore, OverseasDramasViewModel::class.java)
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_ranking_list, container, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        recyclerView = rootView.findViewById(R.id.ranking_recycler_view)
        loadingView = rootView.findViewById(R.id.ranking_loading_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        rankingAdapter.setEditMode(true)
        recyclerView.adapter = rankingAdapter
    }

    override fun bindEvent() {
        super.bindEvent()
        // Every item on the adapter must be a CommonVideoEntity, because the clicked row is cast
        // to that type and its id picks the video to open.
        rankingAdapter.setOnItemClickListener { adapter, view, position ->
            VideoDetailActivity.start(
                requireContext(),
                (rankingAdapter.data[position] as CommonVideoEntity).id
            )
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        genreId = arguments?.getInt("ranking_id") ?: -1
        val list: ArrayList<CommonVideoEntity>? = arguments?.getParcelableArrayList("ranking_data")
        // Prefilled data skips the network request entirely, while a null or empty list leads to a
        // fetch.
        if (list.isNullOrEmpty()) {
            loadingView.showLoadingView()
            doHttpTabData()
        } else {
            rankingAdapter.setList(list)
        }
    }

    private fun doHttpTabData() {
        viewModel.getRankingNavDetailList(genreId, {
            // The response can arrive after the fragment is no longer active, so returning early
            // keeps a late result from updating the views.
            if (isFragmentNotActive()) {
                return@getRankingNavDetailList
            }
            loadingView.hideLoadingView()
            if (!it.videos.isNullOrEmpty()) {
                rankingAdapter.setList(it.videos)
            } else {
                loadingView.showMessage(getString(R.string.no_data))
            }
        }, {
            if (isFragmentNotActive()) {
                return@getRankingNavDetailList
            }
            loadingView.hideLoadingView()
            // Retry shows the spinner again and reruns the same request half a second later,
            // posted on the loading view.
            loadingView.showErrorWithRetry(it, getString(R.string.retry)) {
                loadingView.showLoadingView()
                loadingView.postDelayed({ doHttpTabData() }, 500)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a lazy field of the fragment rather than of the view, so its items are
        // emptied here when the view is destroyed.
        rankingAdapter.setList(arrayListOf())
    }
}
