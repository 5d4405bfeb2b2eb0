/*
 * Shows finished downloads grouped by video, with cover, video name and episode count in each row.
 * A select marker is added when selectMode is on.
 */
package com.taldazo.note18.adapter

import app.util.ImageLoader
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.R

/**
 * 已完成下载
 * */
class DownloadFinishedAdapter(
    downloads: ArrayList<DownloadEntity>
) : BaseQuickAdapter<DownloadEntity, BaseViewHolder>(
    R.layout.item_download_finished, downloads
) {
    var selectMode = false
    override fun convert(holder: BaseViewHolder, item: DownloadEntity) {
        val imageView=holder.getView<ImageView>(R.id.iv_img)
        // Uses the local cover file when its path is non-empty and the file exists; otherwise
        // it loads coverUrl.
        if(!TextUtils.isEmpty(item.coverFilePath) && FileUtils.isFileExists(item.coverFilePath)) {
            ImageLoader.loadImageWithLoading(imageView, item.coverFilePath)
        }else{
            ImageLoader.loadImageWithLoading(imageView , item.coverUrl)
        }
        // The marker is hidden unless selectMode is on, and its drawable follows isSelected only
        // while the mode is on. The host must refresh the rows after toggling the mode.
        holder.setGone(R.id.tv_select, !selectMode)
        if(selectMode){
            holder.setBackgroundResource(
                R.id.tv_select, if (item.isSelected) {
                    R.drawable.pic_select
                } else {
                    R.drawable.pic_unselect
                }
            )
        }
        holder.setText(R.id.tv_title, item.videoName)
            .setText(R.id.tv_desc, "共" + item.episodeCount + "集")

    }
}
