/*
 * Builds the Me list rows from MeListResponse entries. Each row shows the entry's name, and the
 * entry's icon field is used as a drawable resource id for the icon view's background.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.MeListResponse
import java.util.ArrayList

class MeAdapter(data: ArrayList<MeListResponse>) :
    BaseQuickAdapter<MeListResponse, BaseViewHolder>(R.layout.item_me, data) {
    override fun convert(holder: BaseViewHolder, item: MeListResponse) {
        holder.setText(R.id.tv_me_name, item.name)
            .setBackgroundResource(R.id.iv_me_icon, item.icon)
    }
}
