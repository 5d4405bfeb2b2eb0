/*
 * Lists play sources in a dialog. The title of the source whose id equals selectedId is colored,
 * and a download marker appears on sources that have downloads.
 */
package com.taldazo.note18.adapter

import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.PlayInfoResponse

/**
 * 弹出对话框中，选择源列表
 * */
class DialogSourceListAdapter(sources: ArrayList<PlayInfoResponse>) :
    BaseQuickAdapter<PlayInfoResponse, BaseViewHolder>(
        R.layout.item_dialog_source_list, sources
    ) {
    @JvmField
    var selectedId = 0//当选的源id

    /**
     * Does not notify the adapter, so rows show the new color only when they are rebound.
     */
    fun setSelectedId(id: Int) {
        selectedId = id
    }
    override fun convert(holder: BaseViewHolder, item: PlayInfoResponse) {
        holder.setText(R.id.tv_source_title, AppUtils.getLineName(item.id))
        // A source with 12 episodes reads "(共: 12集)".
        holder.setText(R.id.tv_episodes_desc, "(共: ${item.episodes.size}集)")
        //进行颜色变换
        holder.setTextColorRes(
            R.id.tv_source_title, if (selectedId == item.id) {
                R.color.theme_color
            } else {
                R.color.black
            }
        )
        holder.setGone(R.id.tv_download_icon, !item.hasDownloads)
    }
}
