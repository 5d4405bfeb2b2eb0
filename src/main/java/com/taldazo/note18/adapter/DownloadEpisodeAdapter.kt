/*
 * Binds the downloaded episodes of one video into rows showing cover, title, watch state and file
 * size. selectMode is read on each bind, so the host must refresh the rows after changing it
 * before the selection markers appear or hide. While select mode is on, each row's marker reflects
 * that item's isSelected.
 */
package com.taldazo.note18.adapter

import app.util.ImageLoader
import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.R

class DownloadEpisodeAdapter(downloads: ArrayList<DownloadEntity>) :
    BaseQuickAdapter<DownloadEntity, BaseViewHolder>(R.layout.item_download_episode, downloads) {
    var selectMode = false
    override fun convert(holder: BaseViewHolder, item: DownloadEntity) {
        val imageView=holder.getView<ImageView>(R.id.iv_episode_cover)
        // Uses the local cover file when its path is non-empty and the file exists; otherwise
        // it loads coverUrl.
        if(!TextUtils.isEmpty(item.coverFilePath) && FileUtils.isFileExists(item.coverFilePath)) {
            ImageLoader.loadImageWithLoading(imageView, item.coverFilePath)
        }else{
            ImageLoader.loadImageWithLoading(imageView , item.coverUrl)
        }
        // The marker view is hidden outside select mode, and its drawable is updated only inside
        // it.
        holder.setGone(R.id.tv_episode_select, !selectMode)
        if(selectMode){
            holder.setBackgroundResource(
                R.id.tv_episode_select, if (item.isSelected) {
                    R.drawable.pic_select
                } else {
                    R.drawable.pic_unselect
                }
            )
        }
        // A watchTime of zero or below counts as unwatched. This matches the label below, which
        // uses the opposite test watchTime > 0.
        val textColor=if (item.watchTime<=0) {
            R.color.white_90
        } else {
            R.color.color_watched
        }
        holder.setText(R.id.tv_episode_title, item.episodeName)
            .setText(R.id.tv_episode_watch_state, if(item.watchTime>0) "已观看" else "未观看")
            .setTextColorRes(R.id.tv_episode_watch_state, textColor)
        // A negative contentLength hides the size. Otherwise the size is shown in the unit that
        // fits, rounded to two decimals, so 1536 bytes reads as about 1.50KB.
        if(item.contentLength>=0){
            holder.setGone(R.id.tv_size,false)
                .setText(R.id.tv_size,ConvertUtils.byte2FitMemorySize(item.getContentLength(),2))
        }else{
            holder.setGone(R.id.tv_size,true)
        }
    }
}
