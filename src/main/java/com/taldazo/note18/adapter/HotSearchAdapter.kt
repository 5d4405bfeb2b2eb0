/*
 * Binds each hot-search entry to an item_hot_search row by filling its single name text view from
 * the entry's name; no other field is shown.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.HotSearchItemResponse
import java.util.ArrayList

class HotSearchAdapter(data: ArrayList<HotSearchItemResponse>) :
    BaseQuickAdapter<HotSearchItemResponse, BaseViewHolder>(R.layout.item_hot_search, data) {
    override fun convert(holder: BaseViewHolder, item: HotSearchItemResponse) {
        holder.setText(R.id.tv_hot_search_name, item.name)
    }
}
