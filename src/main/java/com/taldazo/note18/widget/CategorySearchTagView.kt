/*
 * Vertical list of category search tags with item animations off. It shows a table of tag rows on
 * demand, reports each selection to the callback registered with setOnCategoryTagSelectedCallback,
 * and clears itself on hide.
 */
package com.taldazo.note18.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.adapter.CategorySearchTagListAdapter
import com.taldazo.note18.network.response.CategorySearchTagResponse

class CategorySearchTagView(context: Context, attrs: AttributeSet) :
    RecyclerView(context, attrs) {
    private var callback: OnCategoryTagSelectedCallback? = null

    init {
        itemAnimator = null
        layoutManager = LinearLayoutManager(context)
    }

    fun interface OnCategoryTagSelectedCallback {
        fun onTagSelected(tabList: ArrayList<ArrayList<CategorySearchTagResponse>>)
    }

    fun showTabs(tabList: ArrayList<ArrayList<CategorySearchTagResponse>>) {
        visibility = VISIBLE
        // A new adapter is built on each call. Its callback reads the callback field only when a
        // tag is picked, so a callback registered after showTabs still receives the selection.
        val adapter = CategorySearchTagListAdapter(tabList, object : OnCategoryTagSelectedCallback {
            override fun onTagSelected(tabList: ArrayList<ArrayList<CategorySearchTagResponse>>) {
                callback?.onTagSelected(tabList)
            }
        })
        setAdapter(adapter)
        adapter.setList(tabList)
    }

    fun hide() {
        visibility = GONE
        removeAllViews()
        adapter = null
    }

    fun setOnCategoryTagSelectedCallback(callback: OnCategoryTagSelectedCallback) {
        this.callback = callback
    }
}
