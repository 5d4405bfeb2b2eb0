/*
 * Lists download sources by line name. Each row gets a selected or unselected background from
 * isSelected, and a download icon appears only on sources that already have downloads.
 */
package com.taldazo.note18.adapter

import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.PlayInfoResponse

class DownloadSourceAdapter(data: ArrayList<PlayInfoResponse>) :
    BaseQuickAdapter<PlayInfoResponse, BaseViewHolder>(
        R.layout.item_download_source, data
    ) {
    override fun convert(holder: BaseViewHolder, item: PlayInfoResponse) {
        holder.setText(R.id.tv_download_source_title, AppUtils.getLineName(item.id))
        val drawable = if (item.isSelected) {
            R.drawable.shape_source_select_bg
        } else {
            R.drawable.shape_source_unselect_bg
        }
        // The background is set on the row view itself rather than on a child view.
        holder.itemView.setBackgroundResource(drawable)
        holder.setGone(R.id.tv_download_icon, !item.hasDownloads)
    }
}
