/*
 * Binds each DebLockingMoreResponse to an item_more row by writing its name into the row's single
 * text view; no other field of the entry is shown.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.DebLockingMoreResponse
import java.util.ArrayList

class MoreAdapter(areas: ArrayList<DebLockingMoreResponse>) :
    BaseQuickAdapter<DebLockingMoreResponse, BaseViewHolder>(R.layout.item_more, areas) {
    override fun convert(holder: BaseViewHolder, item: DebLockingMoreResponse) {
        holder.setText(R.id.tv_more_name, item.name)
    }
}
