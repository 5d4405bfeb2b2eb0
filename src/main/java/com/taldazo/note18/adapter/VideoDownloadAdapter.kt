/*
 * Lists episodes on a download screen, each row showing its title and an icon for its download
 * status. As in the episode picker, every row shares one view type chosen by layoutMode, and the
 * same two layouts are registered for types 0 and 1. The status icon is visible only while the
 * item reports that it is downloading.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.network.response.EpisodesResponse

/**
 * 视频下载列表
 */
class VideoDownloadAdapter(list: ArrayList<EpisodesResponse>?) : BaseDelegateMultiAdapter<EpisodesResponse, BaseViewHolder>(list) {

    /**
     * 列表布局模式：为2时使用类型0的布局，否则使用类型1的布局
     */
    var layoutMode = 2

    /**
     * The delegate must be set before the types are added, or getMultiTypeDelegate has nothing to
     * add them to.
     */
    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<EpisodesResponse>() {
            override fun getItemType(data: List<EpisodesResponse>, position: Int): Int {
                return if (layoutMode == 2) 0 else 1
            }
        })
        getMultiTypeDelegate()?.run {
            addItemType(0, AppResources.layout.item_episode_default)
            addItemType(1, AppResources.layout.item_episode_alternate)
        }
    }

    override fun convert(holder: BaseViewHolder, item: EpisodesResponse) {
        holder.setText(AppResources.id.tv_title, item.title)

        // Statuses map to four icons: 1 and 5 to waiting, 2 to 4 to running, 6 to failed and 7 to
        // done; any other value gives 0, which sets no background.
        val downloadStateResIds = when (item.status) {
            1    -> AppResources.drawable.ic_download_wait
            2    -> AppResources.drawable.ic_download_running
            3    -> AppResources.drawable.ic_download_running
            4    -> AppResources.drawable.ic_download_running
            5    -> AppResources.drawable.ic_download_wait
            6    -> AppResources.drawable.ic_download_failed
            7    -> AppResources.drawable.ic_download_done
            else -> 0
        }
        // Visibility follows isDownloading alone, so a status-7 item that is not downloading stays
        // hidden.
        holder.setGone(AppResources.id.iv_download_state, !item.isDownloading)
            .setBackgroundResource(AppResources.id.iv_download_state, downloadStateResIds)
    }

}
