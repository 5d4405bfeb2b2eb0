/*
 * Shows in-progress downloads, one row per episode, with title, progress bar, cover, select marker
 * and a status line. convert binds these parts and passes the status line to bindStatus.
 * bindStatus is public and depends only on the item and the holder. Its state number picks the
 * status text, color, icon and whether the size detail shows.
 */
package com.taldazo.note18.adapter

import app.util.ImageLoader
import android.widget.ImageView
import android.widget.ProgressBar
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.R
import download.utils.CommonUtils

/**
 * 正在下载
 * */
class DownloadingAdapter(
    downloads: ArrayList<DownloadEntity>
) : BaseQuickAdapter<DownloadEntity, BaseViewHolder>(
    R.layout.item_downloading, downloads
) {
    var selectMode = false

    // Accessor names DownloadingFragment uses for selectMode.
    fun getIsEditMode() = selectMode
    /**
     * Only changes the flag; rows show or hide the marker when they are rebound.
     */
    fun setEditMode(editMode: Boolean) {
        selectMode = editMode
    }

    override fun convert(holder: BaseViewHolder, item: DownloadEntity) {
        holder.setText(R.id.tv_title, item.episodeName)
        bindStatus(item, holder)
        val processBar = holder.getView<ProgressBar>(R.id.pb_downloading)
        // toInt() converts percent because ProgressBar takes an Int.
        processBar.progress = item.percent.toInt()
        val imageView=holder.getView<ImageView>(R.id.iv_img)
        ImageLoader.loadImageWithLoading(imageView ,  item.coverUrl)
        val select=if (item.isSelected) {
            R.drawable.pic_select
        } else {
            R.drawable.pic_unselect
        }
        // Unlike the other download adapters, this one sets the marker drawable whether or not
        // selectMode is on.
        holder.setBackgroundResource(R.id.tv_select,select)
            .setGone(R.id.tv_select, !selectMode)
    }

    /**
     * 更改状态
     */
    fun bindStatus(item: DownloadEntity, holder: BaseViewHolder) {
        // States 1 to 6 each have a branch, and every branch except 3 and 4 hides the size detail.
        // Any other value matches no branch and leaves the status views as previously bound.
        when (item.state) {
            1 -> {
                //等待下载
                holder.setText(R.id.tv_status, "等待下载")
                    .setTextColorRes(R.id.tv_status, R.color.black_25)
                    .setBackgroundResource(R.id.iv_downloading_icon, R.drawable.pic_waiting)
                    .setGone(R.id.tv_download_detail, true)
            }
            2 -> {
                //准备下载
                holder.setTextColorRes(R.id.tv_status, R.color.theme_color)
                    .setBackgroundResource(R.id.iv_downloading_icon, R.drawable.pic_downloading)
                    .setText(R.id.tv_status, "准备下载")
                    .setGone(R.id.tv_download_detail, true)
            }
            // States 3 and 4 share one look: the status text is the speed and the percent joined
            // by " - ".
            3, 4 -> {
                //下载中
                holder.setTextColorRes(R.id.tv_status, R.color.theme_color)
                    .setBackgroundResource(R.id.iv_downloading_icon, R.drawable.pic_downloading)
                    .setText(
                        R.id.tv_status,
                        CommonUtils.formatSpeed(item.getSpeed())
                                + " - "
                                + CommonUtils.formatPercent(item.getPercent())
                    )
                // A negative content length hides the size detail. Otherwise the detail shows the
                // total size in a fitting unit.
                if (item.getContentLength() >= 0) {
                    holder.setGone(R.id.tv_download_detail, false)
                        .setText(
                            R.id.tv_download_detail,
                            ConvertUtils.byte2FitMemorySize(item.getContentLength())
                        )
                } else {
                    holder.setGone(R.id.tv_download_detail, true)
                }
            }
            5 ->                 //已暂停
                holder.setText(R.id.tv_status, "已暂停")
                    .setTextColorRes(R.id.tv_status, R.color.black_25)
                    .setBackgroundResource(R.id.iv_downloading_icon, R.drawable.pic_pause)
                    .setGone(R.id.tv_download_detail, true)
            // The error state shows the item's own error message in red and reuses the pause icon.
            6 ->                 //下载错误
                holder.setText(R.id.tv_status, item.getErrorMsg())
                    .setTextColorRes(R.id.tv_status, R.color.theme_red)
                    .setBackgroundResource(R.id.iv_downloading_icon, R.drawable.pic_pause)
                    .setGone(R.id.tv_download_detail, true)
        }
    }
}
