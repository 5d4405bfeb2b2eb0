/*
 * Shows a three-column, paged grid of videos filtered by genre, tag and year. On first show it
 * either restores tag and year choices from the view model's tagCache, or loads the genres, then
 * the tags for the chosen genre, then the results. Picking a genre resets paging and reloads tags
 * and then results. Picking a tag or year only reloads results. The fields page, classesId, tagId
 * and yearId hold the current query for every request. Each network callback returns early when
 * the fragment is no longer active, before it touches any view.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.episode.DefaultLoadMoreView
import app.viewmodel.CategoryViewModel
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.CategoryListAdapter
import com.taldazo.note18.adapter.CategorySearchTagItemAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.response.CategorySearchResponse
import com.taldazo.note18.network.response.CategorySearchTagResponse
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.CategorySearchTagView
import com.taldazo.note18.widget.LoadingView

class CategoryFragment : BaseFragment() {
    private lateinit var layoutTop: View

    private lateinit var categoryRecycler: RecyclerView

    private lateinit var classesRecycler: RecyclerView

    private lateinit var searchKeyView: CategorySearchTagView

    private lateinit var loadingView: LoadingView

    /**
     * Running sum of vertical scroll deltas since the last jump to the top. Any positive value
     * shows the back-to-top view layoutTop.
     */
    private var distanceY: Int = 0

    /**
     * Next page to request. It rises only when a response has a non-empty next link, and it is
     * reset to 1 whenever a filter changes.
     */
    private var page: Int = 1  // 分页

    /**
     * Genre used by the tag and result queries. It is replaced by the first genre's id when genres
     * load, and by the clicked genre's id on a genre click.
     */
    private var classesId = 2

    private var tagIndex: Int = 0   // 选中的标签下标

    private var tagId = 0  // 记录选中的标签id

    private var yearIndex: Int = 1  // 选中的年份下标

    private var yearId = 0  // 记录选中的年份id

    private val categoryAdapter: CategoryListAdapter by lazy {
        CategoryListAdapter(arrayListOf())
    }

    private val classesAdapter: CategorySearchTagItemAdapter by lazy {
        CategorySearchTagItemAdapter(arrayListOf())
    }

    /**
     * Scoped to the activity's ViewModelStore, so tagCache is shared with the activity and
     * outlives this fragment's views.
     */
    private val viewModel: CategoryViewModel by lazy {
        getViewModel(requireActivity().viewModelStore, CategoryViewModel::class.java)
    }

    /**
     * First step of the startup chain. On success it selects the first genre and continues to
     * tags, which in turn continue to results.
     */
    private fun doGenreList() {
        viewModel.loadGenres(success = { genreList ->
            if (isFragmentNotActive()) return@loadGenres
            classesId = genreList?.first()?.id ?: classesId
            classesAdapter.setList(genreList)
            doHttpCategorySearchTag()
        }, fail = {
            if (isFragmentNotActive()) return@loadGenres

            loadingView.showErrorWithRetry(
                getString(R.string.K),
                getString(R.string.t0)
            ) {
                // Retry shows the spinner and waits 500 ms before the same request runs again.
                loadingView.showLoading()
                loadingView.postDelayed({
                    doGenreList()
                }, 500)
            }

        })
    }

    /**
     * Loads tags and years for classesId. On success it selects the defaults and then loads the
     * first page of results.
     */
    private fun doHttpCategorySearchTag() {
        viewModel.getCategoryTag(
            genreId = classesId,
            success = { data ->
                if (isFragmentNotActive()) return@getCategoryTag
                initSearchTag(data)
                doHttpGetSearchResult()
            },
            fail = { msg ->
                if (isFragmentNotActive()) return@getCategoryTag
                loadingView.hideLoadingView()
                loadingView.showErrorWithRetry(msg, getString(R.string.t0)) {
                    loadingView.showLoading()
                    loadingView.postDelayed({
                        doHttpCategorySearchTag()
                    }, 500)
                }
            }
        )
    }

    /**
     * Appends the current page to the grid and never replaces it, so callers must clear the
     * adapter and reset page before a new query.
     */
    private fun doHttpGetSearchResult() {
        viewModel.getCategoryList(
            classesId = classesId,
            tagId = tagId,
            yearId = yearId,
            page = page,
            success = { data ->
                if (isFragmentNotActive()) return@getCategoryList
                loadingView.hideLoadingView()
                if (data.results.isNullOrEmpty()) {
                    loadingView.showMessage(getString(R.string.J))
                    categoryAdapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    categoryAdapter.addData(data.results)
                    // No next link means this is the last page. The end footer is hidden when the
                    // whole list has fewer than 10 items. With 7 items loadMoreEnd(true) hides it,
                    // and with 25 items the end footer stays visible.
                    if (TextUtils.isEmpty(data.next)) {
                        categoryAdapter.loadMoreModule.loadMoreEnd(
                            categoryAdapter.data.size < 10
                        )
                    } else {
                        // Example: page 1 returns a next link, so page becomes 2, and the
                        // following scroll to the bottom requests page 2.
                        page++
                        categoryAdapter.loadMoreModule.isAutoLoadMore = true
                        categoryAdapter.loadMoreModule.loadMoreComplete()
                    }
                }
            },
            fail = {
                if (isFragmentNotActive()) return@getCategoryList
                loadingView.hideLoadingView()
                //加载出错，列表为空时显示提示
                if (categoryAdapter.data.isEmpty()) {
                    loadingView.showMessage(getString(R.string.J))
                } else {
                    //加载出错
                    categoryAdapter.loadMoreModule.loadMoreFail()
                }
            }
        )
    }

    /**
     * Sets the defaults in place on the response objects: the first tag, and the second year when
     * there are at least two years. Example: years [A, B, C] selects B and sets yearId to B's id.
     * If tags or years are null, tagId or yearId keeps its earlier value.
     */
    private fun initSearchTag(data: CategorySearchResponse) {
        data.tags?.forEachIndexed { index, item ->
            item.isSelected = index == 0
            if (item.isSelected) {
                tagId = item.id
            }
        }
        val tempYearIndex = if ((data.years?.size ?: 0) >= 2) 1 else 0
        data.years?.forEachIndexed { index, item ->
            item.isSelected = index == tempYearIndex
            if (item.isSelected) {
                yearId = item.id
            }
        }
        setCategoryListHeader(data)
    }

    /**
     * Tags go at index 0 and years at index 1. onTagSelected reads tabList[0] and tabList[1] in
     * that same order.
     */
    private fun setCategoryListHeader(data: CategorySearchResponse) {
        val common = CommonVideoEntity()
        val categoryList: ArrayList<ArrayList<CategorySearchTagResponse>> =
            arrayListOf(data.tags, data.years)
        searchKeyView.showTabs(categoryList)
        common.setCategoryAdapterSearchTag(categoryList)
    }

    override fun bindEvent() {
        super.bindEvent()
        // Load-more reuses the current filters and the page that the last success left.
        categoryAdapter.loadMoreModule.setOnLoadMoreListener {
            doHttpGetSearchResult()
        }

        categoryAdapter.setOnItemClickListener { _, _, position ->
            VideoDetailActivity.start(
                requireContext(),
                categoryAdapter.data[position].id
            )
        }

        // Ignores the click when no genre is marked selected or when the selected one is tapped
        // again.
        classesAdapter.setOnItemClickListener { _, _, position ->
            val oldPosition: Int = classesAdapter.data.indexOfFirst { it.isSelected }
            if (oldPosition == -1 || oldPosition == position) return@setOnItemClickListener

            val categoryCache =
                viewModel.tagCache.value
            val cacheTag =
                categoryCache?.get(classesId)
            tagIndex = cacheTag?.tags?.indexOfFirst { it.isSelected } ?: 0
            yearIndex = cacheTag?.years?.indexOfFirst { it.isSelected } ?: 0

            // Moves the highlight, then sets classesId before the tag request so the request uses
            // the new genre.
            classesAdapter.data[oldPosition].isSelected = false
            classesAdapter.notifyItemChanged(oldPosition)
            classesAdapter.data[position].isSelected = true
            classesAdapter.notifyItemChanged(position)
            page = 1
            classesId = classesAdapter.data[position].id
            // Clears the old results so doHttpGetSearchResult's appends start from an empty list.
            categoryAdapter.setList(arrayListOf())
            loadingView.showLoading()
            doHttpCategorySearchTag()
        }

        // Called after the tag view has updated its selection flags. When no item is selected in a
        // row, the previous tagId or yearId is kept.
        searchKeyView.setOnCategoryTagSelectedCallback(object :
            CategorySearchTagView.OnCategoryTagSelectedCallback {
            override fun onTagSelected(tabList: ArrayList<ArrayList<CategorySearchTagResponse>>) {
                tagIndex = tabList[0].indexOfFirst { it.isSelected }
                yearIndex = tabList[1].indexOfFirst { it.isSelected }
                page = 1
                categoryAdapter.setList(arrayListOf())
                loadingView.showLoading()
                tabList[0].find { it.isSelected }?.let {
                    tagId = it.id
                }
                tabList[1].find { it.isSelected }?.let {
                    yearId = it.id
                }
                doHttpGetSearchResult()
            }

        })
    }

    /**
     * The cache is keyed by genre id, and the lookup uses classesId's current value. On a hit, the
     * saved tags and years are reset to their defaults and only results are fetched. On a miss,
     * the full genre → tags → results chain runs.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        val tagCache = viewModel.tagCache.value?.get(classesId)
        tagCache?.let {
            page = 1
            initSearchTag(it)
            doHttpGetSearchResult()
        } ?: run {
            loadingView.showLoading()
            doGenreList()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootView.let {
            layoutTop = it.findViewById(R.id.B1)
            loadingView = it.findViewById(R.id.k2)
            categoryRecycler = it.findViewById(R.id.w)
            classesRecycler = it.findViewById(R.id.B)
            searchKeyView = it.findViewById(R.id.f3)
        }
        categoryRecycler.layoutManager =
            WrapGridLayoutManager(requireContext(), 3)
        categoryAdapter.loadMoreModule.loadMoreView = DefaultLoadMoreView()
        // Stops load-more from firing on its own when the first page does not fill the screen.
        categoryAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        categoryRecycler.adapter = categoryAdapter
        categoryRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                distanceY += dy
                layoutTop.visibility = if (distanceY > 0) View.VISIBLE else View.GONE
            }
        })

        // distanceY is reset by hand because the jump to the top does not report the scrolled
        // distance back through onScrolled's dy.
        layoutTop.setOnClickListener {
            categoryRecycler.scrollToPosition(0)
            distanceY = 0
            layoutTop.visibility = View.GONE
        }

        // Genres scroll horizontally in one row above the grid.
        classesRecycler.layoutManager = WrapLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL)
        classesRecycler.adapter = classesAdapter
    }

    /**
     * Passing attachToRoot as false lets the fragment framework add the view to container.
     */
    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(
            R.layout.F, container, false
        )
    }
}
