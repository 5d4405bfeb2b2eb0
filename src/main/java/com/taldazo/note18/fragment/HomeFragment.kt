/*
 * Shows a home screen whose tabs come from a genre list fetched through the shared MainViewModel,
 * with one HomeTabFragment per genre in a swipeable ViewPager2. init builds the tabs at once when
 * genreList is already held; otherwise it shows the loading view and calls doHttpGenres. Its
 * success callback stores the genres and calls initTab, and failures go to showErrorRetryView,
 * whose retry calls doHttpGenres again after one second. bindEvent makes four header views open
 * search, favorites, history and downloads, and attaches TabTextStyleListener, so the selected
 * tab's text is 15 sp bold and the other tabs are 12 sp normal.
 */
package com.taldazo.note18.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.R
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.FavoriteActivity
import com.taldazo.note18.HistoryActivity
import com.taldazo.note18.MainActivity
import com.taldazo.note18.SearchActivity
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.network.response.GenreResponse
import com.taldazo.note18.network.tools.NetworkUtils
import com.taldazo.note18.widget.LoadingView
import app.viewmodel.MainViewModel
import adapter.TabPagerAdapter
import listener.NoDoubleClickListener

class HomeFragment : BaseFragment() {
    /**
     * Kept as a field, so a later init on the same fragment instance reuses it and does not fetch
     * again; null or empty means the genres are not loaded yet.
     */
    private var genreList: ArrayList<GenreResponse>? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var homeTabTop: View
    private lateinit var loadingView: LoadingView
    private lateinit var history: View
    private lateinit var download: View
    private lateinit var favorite: View

    /**
     * Scoped to the activity's ViewModelStore, so this is the MainViewModel instance held in that
     * store, not one private to this fragment.
     */
    private val viewModel: MainViewModel by lazy {
        getViewModel(requireActivity().viewModelStore ,MainViewModel::class.java)
    }

    override fun layoutView(inflater: LayoutInflater, top: ViewGroup?): View {
        return inflater.inflate(R.layout.J, top, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        history = rootView.findViewById(R.id.n0)
        download = rootView.findViewById(R.id.Q)
        favorite = rootView.findViewById(R.id.d0)
        tabLayout = rootView.findViewById(R.id.y3)
        homeTabTop = rootView.findViewById(R.id.v0)
        viewPager = rootView.findViewById(R.id.w0)
        loadingView = rootView.findViewById(R.id.s0)
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.isUserInputEnabled = true
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        if (!genreList.isNullOrEmpty()) {
            initTab()
        } else {
            loadingView.showLoading()
            doHttpGenres()
        }
    }

    override fun bindEvent() {
        super.bindEvent()
        homeTabTop.setOnClickListener(object : NoDoubleClickListener {
            override fun onNoDoubleClick(view: View?) {
                super.onNoDoubleClick(view)
                val intent = Intent(requireContext(), SearchActivity::class.java)
                startActivity(intent)
            }
        })
        favorite.setOnClickListener(object : NoDoubleClickListener {
            override fun onNoDoubleClick(view: View?) {
                super.onNoDoubleClick(view)
                val intent = Intent(requireContext(), FavoriteActivity::class.java)
                startActivity(intent)
            }
        })
        history.setOnClickListener(object : NoDoubleClickListener {
            override fun onNoDoubleClick(view: View?) {
                super.onNoDoubleClick(view)
                val intent = Intent(requireContext(), HistoryActivity::class.java)
                startActivity(intent)
            }
        })
        download.setOnClickListener(object : NoDoubleClickListener {
            override fun onNoDoubleClick(view: View?) {
                super.onNoDoubleClick(view)
                val intent = Intent(requireContext(), DownloadDetailActivity::class.java)
                startActivity(intent)
            }
        })
        tabLayout.addOnTabSelectedListener(TabTextStyleListener())
    }

    private fun doHttpGenres() {
        viewModel.doHttpHomeGenre({ homeModel ->
            if(isFragmentNotActive()) return@doHttpHomeGenre
            loadingView.hideLoadingView()
            // The host must be a MainActivity; this cast sits outside the try, so any other host
            // throws here.
            val activity = requireActivity() as MainActivity
            // Limited mode hides favorites and downloads, and this runs even when homeModel turns
            // out to be null.
            if (BaseApplication.isLimitedMode()) {
                favorite.visibility = View.GONE
                download.visibility = View.GONE
            }
            if (homeModel == null) {
                showErrorRetryView()
                return@doHttpHomeGenre
            }
            try {
                // The resume prompt appears only when isNoticeShown is false and
                // MultiDownloadManager reports a downloading task. Any exception from the check or
                // the dialog is printed and skipped, so the genre handling below still runs.
                if (!activity.isNoticeShown && MultiDownloadManager.hasDownloadingTask()) {
                    val activity1 = requireActivity() as BaseActivity
                    activity1.showConfirmDialog(
                        getString(R.string.d),
                        getString(R.string.K0),
                        {
                            // Downloads resume only when the network is connected, but the
                            // download screen opens either way with the extra "action" set to
                            // true.
                            if (NetworkUtils.isNetworkConnected(requireContext())) {
                                MultiDownloadManager.resumeAllDownload()
                            }
                            val intent = Intent(requireContext(), DownloadDetailActivity::class.java)
                            intent.putExtra("action", true)
                            startActivity(intent)
                        },
                        getString(R.string.f)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            genreList = homeModel.genres
            // With no genres, the loading view stays up and the only way on is a dialog whose
            // action finishes the activity.
            if (!genreList.isNullOrEmpty()) {
                initTab()
            } else {
                loadingView.showLoading()
                activity.showConfirmDialog(
                    getString(R.string.D0),
                    getString(R.string.N),
                    {
                        requireActivity().finish()
                    }
                )
            }
        }, {
            // The failure message goes to the retry view; a null message falls back to the default
            // error string there.
            if(isFragmentNotActive()) return@doHttpHomeGenre
            showErrorRetryView(it)
        })
    }

    /**
     * Pages and titles both read genreList by index, so the tab at position p shows
     * genreList[p].name and hosts the page built from genreList[p].id.
     */
    private fun initTab() {
        val fragments = ArrayList<Fragment>()
        genreList?.forEach {
            fragments.add(HomeTabFragment.newInstance(it.id))
        }
        viewPager.adapter = TabPagerAdapter(this, fragments)
        TabLayoutMediator(tabLayout, viewPager, true) { tab, position ->
            tab.setCustomView(R.layout.w0)
            val parentView = tab.customView
            val tabTextView = parentView?.findViewById<TextView>(R.id.a4)
            val name = genreList?.get(position)?.name
            tabTextView?.text = name
            // These sizes, given in sp through the textSize setter, must match
            // TabTextStyleListener, or the first restyle on selection changes the look.
            if (position == 0){
                tabTextView?.textSize = 15f
                tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
            }else{
                tabTextView?.textSize = 12f
                tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
            }
        }.attach()
    }

    /**
     * This nested class holds no reference to the fragment; it restyles only the custom view of
     * the tab it is given, and reselection changes nothing.
     */
    class TabTextStyleListener: TabLayout.OnTabSelectedListener{
        override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
            val parentView = tab?.customView
            val tabTextView = parentView?.findViewById<TextView>(R.id.a4)
            tabTextView?.textSize = 15f
            tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD)
        }

        override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
            val parentView = tab?.customView
            val tabTextView = parentView?.findViewById<TextView>(R.id.a4)
            tabTextView?.textSize = 12f
            tabTextView?.typeface = android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL)
        }

        override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
        }

    }

    /**
     * With no message, the default error string is shown. Retry shows loading at once and fetches
     * again after 1000 ms, checking first that the fragment is still active, because it may have
     * gone during the delay.
     */
    private fun showErrorRetryView(it: String? = null) {
        val message = it ?: getString(R.string.K)
        loadingView.showErrorWithRetry(message, getString(R.string.t0)) {
            loadingView.showLoading()
            loadingView.postDelayed({
                if(isFragmentNotActive()) return@postDelayed
                doHttpGenres()
            }, 1000)
        }
    }

}
