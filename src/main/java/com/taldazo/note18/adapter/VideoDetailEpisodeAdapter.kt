/*
 * Binds episodes into one of two row layouts for a video detail episode picker. Every row gets the
 * same view type, which the delegate reads from layoutMode each time the list asks for one. Each
 * bind sets the title colour and playing icon from isPlaying. It then shows or hides the download,
 * played and ad-lock icons from the item's flags. showDownloadState can hide the download icon for
 * the whole list.
 */
package com.taldazo.note18.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.network.response.EpisodesResponse

/**
 * 视频详情选集
 */
class VideoDetailEpisodeAdapter(list: ArrayList<EpisodesResponse>?) : BaseDelegateMultiAdapter<EpisodesResponse, BaseViewHolder>(list) {

    /**
     * 列表布局模式：为2时使用类型0的布局，否则使用类型1的布局
     */
    @JvmField
    var layoutMode = 2

    /** 是否显示选集的下载状态 */
    @JvmField
    var showDownloadState = true

    // Accessor forms the callers use. The episode category decides the layout mode.
    fun getLayoutMode() = layoutMode
    /**
     * Rows already on screen keep their layout until the adapter binds them again.
     */
    fun setLayoutMode(mode: Int) {
        layoutMode = mode
    }
    /**
     * The category is stored unchanged as the layout mode, so category 2 gives layout type 0 and
     * any other value gives type 1.
     */
    fun setCategory(category: Int) = setLayoutMode(category)
    fun setShowDownloadState(show: Boolean) {
        showDownloadState = show
    }

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<EpisodesResponse>() {
            // Data and position are ignored, so every row shares one type: layoutMode 2 gives 0,
            // and layoutMode 3 gives 1.
            override fun getItemType(data: List<EpisodesResponse>, position: Int): Int {
                return if (layoutMode == 2) 0 else 1
            }
        })
        // The delegate must be set first; otherwise getMultiTypeDelegate returns null and neither
        // layout is registered.
        getMultiTypeDelegate()?.run {
            addItemType(0, AppResources.layout.item_episode_default)
            addItemType(1, AppResources.layout.item_episode_alternate)
        }
    }

    override fun convert(holder: BaseViewHolder, item: EpisodesResponse) {
        // 视频播放状态
        val itemIvState = holder.getView<ImageView>(AppResources.id.iv_playing)
        // Both branches set the title colour and the icon visibility, since a recycled holder
        // keeps whatever the previous item left.
        if (item.isPlaying) {
            holder.setTextColorRes(AppResources.id.tv_title, AppResources.color.episode_playing)
            itemIvState.visibility = View.VISIBLE // 显示正在播放图标
            Glide.with(context)
                .load(AppResources.drawable.ic_playing)
                .into(itemIvState)
        } else {
            holder.setTextColorRes(AppResources.id.tv_title, AppResources.color.episode_normal)
            itemIvState.visibility = View.GONE
        }

        holder.setText(AppResources.id.tv_title, item.title)
        if (showDownloadState) {
            // A resource id of 0 means no icon: items not yet downloaded hide the view, and
            // downloaded items show ic_download_done as its background.
            val downloadStateResIds = if (item.isDownloaded) AppResources.drawable.ic_download_done else 0
            holder.setGone(AppResources.id.iv_download_state, downloadStateResIds == 0)
                .setBackgroundResource(AppResources.id.iv_download_state, downloadStateResIds)
        } else {
            holder.setGone(AppResources.id.iv_download_state, true)
        }
        // The played and ad-lock icons are visible only when their flags are true.
        holder.setGone(AppResources.id.iv_played, !item.isPlayed)
        holder.setGone(AppResources.id.iv_lock_ad,!item.isLockVideoAd)
    }
}
