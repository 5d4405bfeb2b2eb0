/*
 * Shows the unlock-more list in a RecyclerView, reusing the list already held in the
 * activity-scoped OverseasDramasViewModel when it is non-empty and otherwise fetching it behind a
 * loading indicator. A tapped item is turned into a GenreResponse and opens
 * OverseasDramasActivity. A failed request offers a retry button that shows loading again and
 * re-requests after 500 ms. Every network callback first checks isFragmentNotActive before
 * touching views.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.OverseasDramasViewModel
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.OverseasDramasActivity
import com.taldazo.note18.adapter.MoreAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.db.entity.UnlockMoreEntity
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.response.DebLockingMoreResponse
import com.taldazo.note18.network.response.GenreResponse
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView

class MoreFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView

    private lateinit var loadingView: LoadingView

    /**
     * Taken from the activity's ViewModelStore, so its cached data is shared with other fragments
     * of the same activity; lazy so requireActivity is only called once the fragment is attached.
     */
    private val viewModel by lazy {
        getViewModel(requireActivity().viewModelStore, OverseasDramasViewModel::class.java)
    }

    private val moreAdapter: MoreAdapter by lazy {
        MoreAdapter(arrayListOf())
    }

    override fun layoutView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return inflater.inflate(AppResources.layout.fragment_more, parent, false)
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView = view.findViewById(AppResources.id.more_recycler_view)
        loadingView = view.findViewById(AppResources.id.more_loading_view)

        recyclerView.layoutManager = WrapLinearLayoutManager(requireContext())

        recyclerView.setHasFixedSize(true)

        recyclerView.adapter = moreAdapter
    }

    override fun bindEvent() {
        super.bindEvent()
        // The position indexes moreAdapter.data directly, and the item's id is widened to Long for
        // GenreResponse, e.g. id 42 becomes 42L.
        moreAdapter.setOnItemClickListener { _, _, position ->
            val item: DebLockingMoreResponse = moreAdapter.data[position]
            val genreResponse = GenreResponse(
                item.name,
                item.id.toLong(),
                item.genre_id
            )
            OverseasDramasActivity.start(
                this.requireContext(), genreResponse
            )
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // Reads the LiveData's current value once instead of observing it; a non-empty cached list
        // is shown and the return skips the network request.
        val unlockMoreList = viewModel.getUnlockMoreLiveData().value
        unlockMoreList?.data?.let {
            if (it.isNotEmpty()) {
                moreAdapter.setList(unlockMoreList.data)
                return
            }
        }
        // Reached when there is no cached value, its data is null, or the list is empty.
        loadingView.showLoading()
        doHttpUnlockMore()
    }

    private fun doHttpUnlockMore() {
        viewModel.getUnlockMoreList(object : OnRetrofitResultListener<UnlockMoreEntity> {
            override fun onSuccess(data: UnlockMoreEntity) {
                // The response can arrive after the fragment's views are gone, so it is dropped
                // then.
                if (isFragmentNotActive()) return

                loadingView.hideLoadingView()
                // Both a null and an empty list end in the no-data message.
                if (!data.data.isNullOrEmpty()) {
                    moreAdapter.setList(data.data)
                } else {
                    loadingView.showMessage(this@MoreFragment.getString(AppResources.string.no_data))
                }
            }

            override fun onFailed(msg: String) {
                if (isFragmentNotActive()) return

                loadingView.hideLoadingView()
                loadingView.showErrorWithRetry(
                    this@MoreFragment.getString(AppResources.string.load_failed),
                    this@MoreFragment.getString(AppResources.string.retry)
                ) {
                    loadingView.showLoading()
                    // The loading view is shown first and the request is posted on it to run 500
                    // ms later.
                    loadingView.postDelayed({
                        retryUnlockMore()
                    }, 500)
                }
            }

            // Rechecks the fragment because it may have become inactive during the delay; a new
            // failure shows the retry button again, so retries only happen on user taps.
            private fun retryUnlockMore() {
                if (isFragmentNotActive()) return
                doHttpUnlockMore()
            }
        })
    }
}
