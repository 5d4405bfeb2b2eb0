/*
 * Shows a three-column grid of videos for one genre, filtered by a category tag and a year chosen
 * in a tag bar. start puts the genre into the launch intent. initExtras reads it and loads the tag
 * lists. selectDefaultTags then picks default tags, and loadList fetches the first page through
 * CategoryViewModel. Each list callback adds a page, moves page forward only when the response has
 * a next link, and sets the adapter's load-more state. Picking new tags resets page to 1, empties
 * the grid and reloads, with genreId, categoryId, yearId and page forming the shared query state.
 */
package com.taldazo.note18

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.episode.DefaultLoadMoreView
import app.viewmodel.CategoryViewModel
import com.taldazo.note18.adapter.CategoryListAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.response.CategorySearchResponse
import com.taldazo.note18.network.response.CategorySearchResultResponse
import com.taldazo.note18.network.response.CategorySearchTagResponse
import com.taldazo.note18.network.response.GenreResponse
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.widget.CategorySearchTagView
import com.taldazo.note18.widget.HeaderView
import com.taldazo.note18.widget.LoadingView
import java.util.ArrayList
import java.util.Calendar

class OverseasDramasActivity : BaseActivity() {

    companion object {
        /**
         * Launch entry point; the extra key "genre_intent" must match the key read back in
         * initExtras.
         */
        fun start(context: Context, genre: GenreResponse) {
            val intent = Intent(context, OverseasDramasActivity::class.java)
            intent.putExtra("genre_intent", genre)
            context.startActivity(intent)
        }
    }

    private var genreId: Int = 2
    private var categoryId = 0
    private var yearId = 0
    /**
     * Next page to request; it starts at 1, goes up only after a page whose next link is
     * non-empty, and returns to 1 when tags change.
     */
    private var page = 1

    /**
     * Running sum of vertical scroll deltas, used as an approximate distance from the top to show
     * or hide layoutTop.
     */
    private var scrollOffset = 0

    /**
     * 加载标签列表
     */
    private fun loadTags() {
        viewModel.getCategoryTag(
            genreId,
            success = { onTagsLoaded(it) },
            fail = { onTagsError(it) })
    }

    /**
     * 加载视频列表
     */
    private fun loadList() {
        viewModel.getCategoryList(
            genreId,
            categoryId,
            yearId,
            page,
            success = { onListLoaded(it) },
            fail = { onListError(it) })
    }

    /**
     * 重新加载列表
     */
    private fun reloadList() {
        loadList()
    }

    /**
     * 重新加载标签
     */
    private fun retryLoadTags() {
        loadTags()
    }

    /**
     * 加载标签成功
     */
    private fun onTagsLoaded(tabList: CategorySearchResponse) {
        // Results can arrive after the screen is closing, so the callback returns early instead of
        // touching its views.
        if (isFinishingOrDestroyed()) return
        // Default tags must be chosen first, because loadList sends categoryId and yearId as they
        // stand when it is called.
        selectDefaultTags(tabList)
        loadList()
    }

    /**
     * 加载标签失败
     */
    private fun onTagsError(it: String) {
        if (isFinishingOrDestroyed()) return
        loadingView.showErrorWithRetry(it, getString(R.string.t0)) { onRetryClick() }
    }

    private fun onRetryClick() {
        // Shows the loading state, then waits 500 ms before requesting the tags again.
        loadingView.showLoading()
        loadingView.postDelayed({ retryLoadTags() }, 500)
    }

    /**
     * 加载列表失败
     */
    private fun onListError(it: String) {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        // An empty grid means the first page failed, so the message replaces the content;
        // otherwise the failure goes to the load-more footer and the items already shown stay.
        if (adapter.data.isEmpty()) {
            loadingView.showMessage(getString(R.string.J))
        } else {
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * 加载列表成功
     */
    private fun onListLoaded(it: CategorySearchResultResponse.AlbumResponse) {
        if (isFinishingOrDestroyed()) return
        loadingView.hideLoadingView()
        val results = it.results
        // A null or empty page shows the empty message and also ends load-more with true, whatever
        // is already in the grid.
        if (results.isNullOrEmpty()) {
            loadingView.showMessage(getString(R.string.J))
            adapter.loadMoreModule.loadMoreEnd(true)
            return
        }
        // The first page replaces the data with setList; later pages are appended with addData.
        if (adapter.data.isEmpty()) {
            adapter.setList(it.results)
        } else {
            adapter.addData(results)
        }
        // An empty next link marks the last page; the flag is true only when fewer than 10 items
        // are loaded in total, e.g. 7 gives true and 25 gives false.
        if (TextUtils.isEmpty(it.next)) {
            adapter.loadMoreModule.loadMoreEnd(adapter.data.size < 10)
        } else {
            // page moves forward only here, so after a failed request the next load-more asks for
            // the same page again.
            page++
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * 获取默认筛选标签
     */
    private fun selectDefaultTags(response: CategorySearchResponse) {
        // The first tag becomes selected; with no tags, categoryId falls back to 0.
        val firstTag = response.tags.firstOrNull()
        firstTag?.isSelected = true
        categoryId = firstTag?.id ?: 0

        // Each year is selected only if its name parses to the current calendar year; blank or
        // non-numeric names stay unselected.
        val thisYear = Calendar.getInstance()[Calendar.YEAR]
        response.years.forEach {
            it.isSelected = try {
                if (TextUtils.isEmpty(it.name)) {
                    false
                } else {
                    it.name.toIntOrNull() == thisYear
                }
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        // When no name matches, the first year is selected instead, so yearId is 0 only when the
        // years list is empty or the chosen year's id is 0.
        if (response.years.none { it.isSelected }) {
            response.years.firstOrNull()?.let { it.isSelected = true }
        }
        yearId = response.years.firstOrNull { it.isSelected }?.id ?: 0

        showTags(response)
    }

    /**
     * 刷新筛选标签
     */
    private fun showTags(response: CategorySearchResponse) {
        val e = CommonVideoEntity()
        // Tags come first and years second; onTagSelected reads index 0 as categories and index 1
        // as years.
        val list = arrayListOf(response.tags, response.years)
        e.setCategoryAdapterSearchTag(list)
        searchKeyView.showTabs(list)
    }

    private val adapter: CategoryListAdapter by lazy {
        CategoryListAdapter(arrayListOf())
    }

    private lateinit var header: HeaderView
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var layoutTop: View
    override fun getLayoutId(): Int {
        return R.layout.h
    }

    /**
     * Uses loadingView and header, so initViews must have run before this, or the lateinit access
     * throws.
     */
    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // From API 33 the class-typed getParcelableExtra overload is used; older versions use the
        // untyped one.
        val genre = if (Build.VERSION.SDK_INT >= 33) {
            intent?.getParcelableExtra("genre_intent", GenreResponse::class.java)
        } else {
            intent?.getParcelableExtra<GenreResponse>("genre_intent")
        }
        // A missing genre or a negative genre_id shows the empty message and skips loading,
        // leaving genreId at its default.
        if (genre == null || genre.genre_id < 0) {
            loadingView.showMessage(getString(R.string.J))
            return
        }
        genreId = genre.genre_id
        header.setTitle(genre.name)
        loadingView.showLoading()
        loadTags()
    }

    override fun initViews() {
        super.initViews()
        header = findViewById(R.id.y2)
        recyclerView = findViewById(R.id.B2)
        loadingView = findViewById(R.id.A2)
        layoutTop = findViewById(R.id.z2)
        searchKeyView = findViewById(R.id.g3)
        recyclerView.layoutManager = WrapGridLayoutManager(this, 3)
        adapter.loadMoreModule.loadMoreView = DefaultLoadMoreView()
        adapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        recyclerView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadList()
        }
        adapter.setOnItemClickListener { _, _, position ->
            val entity = adapter.data[position] as CommonVideoEntity
            VideoDetailActivity.start(this, entity.id)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy
                // Any offset above 1 shows the back-to-top view; scrolling down 300 and back up
                // 300 brings the sum to 0 and hides it.
                if (scrollOffset > 1) {
                    layoutTop.visibility = View.VISIBLE
                } else {
                    layoutTop.visibility = View.GONE
                }
            }
        })
        layoutTop.setOnClickListener {
            recyclerView.scrollToPosition(0)
            // Zeroing the sum keeps it in step with the jump, since the deltas of that jump are
            // not otherwise subtracted.
            scrollOffset = 0
            layoutTop.visibility = View.GONE
        }
        searchKeyView.setOnCategoryTagSelectedCallback(object :
            CategorySearchTagView.OnCategoryTagSelectedCallback {
            override fun onTagSelected(tabList: ArrayList<ArrayList<CategorySearchTagResponse>>) {
                // A list with nothing selected gives id 0. Emptying the adapter makes onListLoaded
                // treat the next result as a first page.
                categoryId = tabList[0].find { it.isSelected }?.id ?: 0
                yearId = tabList[1].find { it.isSelected }?.id ?: 0
                page = 1
                adapter.setList(arrayListOf())
                loadingView.showLoading()
                reloadList()
            }
        })
    }

    private lateinit var searchKeyView: CategorySearchTagView

    private val viewModel: CategoryViewModel by lazy {
        getViewModel(
            CategoryViewModel::class.java
        )
    }
}
