/*
 * Lays out several rows of category filter tags, each row a horizontal nested list driven by
 * CategorySearchTagItemAdapter over that row's tag list. A tap moves the row's single selection by
 * flipping isSelected on the shared tag objects and redraws the two affected chips. It then passes
 * the whole category structure to the listener, so the listener can read the current choice in
 * every row.
 */
package com.taldazo.note18.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.CategorySearchTagResponse
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.CategorySearchTagView

class CategorySearchTagListAdapter(category: ArrayList<ArrayList<CategorySearchTagResponse>>,listener: CategorySearchTagView.OnCategoryTagSelectedCallback?):BaseQuickAdapter<ArrayList<CategorySearchTagResponse>,BaseViewHolder>(R.layout.item_category_search_tag_list,category) {
    /**
     * Kept so the listener receives all rows, not just the one that was tapped.
     */
    private val category=category
    private val listener=listener
    override fun convert(holder: BaseViewHolder, item: ArrayList<CategorySearchTagResponse>) {
        val recyclerView=holder.getView<RecyclerView>(R.id.rv_item_category_search_tag_list)
        recyclerView.setHasFixedSize(true)
        // A new layout manager and item adapter are created on every bind, replacing those left on
        // a recycled view.
        recyclerView.layoutManager=WrapLinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        val adapter=CategorySearchTagItemAdapter(item)
        adapter.setOnItemClickListener { baseAdapter, view, position ->
            var select=-1
            // Scans this row for the first selected tag; return@run ends the scan at the first
            // match.
            run {
                item.forEachIndexed { index, item ->
                    if (item.isSelected) {
                        select = index
                        return@run
                    }
                }
            }
            // Acts only when some tag is already selected and the tap lands on a different one.
            // Example: with tags A (selected), B and C, a tap on C gives select=0 and position=2,
            // so A is cleared, C is set and chips 0 and 2 are redrawn. Tapping A again, or any tag
            // in a row with nothing selected, does nothing.
            if(select!=-1&&select!=position){
                adapter.data[select].isSelected=false
                adapter.notifyItemChanged(select)
                adapter.data[position].isSelected=true
                adapter.notifyItemChanged(position)
                listener?.onTagSelected(category)
            }
        }
        recyclerView.adapter=adapter
    }
}
