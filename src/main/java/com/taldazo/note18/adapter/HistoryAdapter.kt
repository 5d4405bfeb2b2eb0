/*
 * Binds watch-history entries into item_history rows showing the cover, name, last episode
 * reached, watched time and a selection mark. The editMode flag is set from outside and decides
 * whether the selection frame shows. Each entry's isSelected picks the checked or unchecked icon.
 */
package com.taldazo.note18.adapter

import android.widget.ImageView
import android.widget.TextView
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.db.entity.HistoryEntity
import app.support.TimeFormatter as TimeFormat
import java.util.ArrayList

class HistoryAdapter(historyVideoBeans: ArrayList<HistoryEntity>) :
    BaseQuickAdapter<HistoryEntity, BaseViewHolder>(R.layout.item_history, historyVideoBeans) {
    private var editMode: Boolean = false

    fun getEditMode(): Boolean = editMode

    /**
     * Only stores the flag, so rows that are already bound keep their old frame visibility until
     * the adapter binds them again.
     */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun convert(holder: BaseViewHolder, item: HistoryEntity) {
        val imageView = holder.getView<ImageView>(R.id.iv_history_cover)
        ImageLoader.loadImageWithError(imageView, item.pic)

        holder.setText(R.id.tv_history_name, item.name)
            .setGone(R.id.fl_history_select, !editMode)


        val readyEpisodeView = holder.getView<TextView>(R.id.tv_history_episode)
        // watchedEpisodePos counts from zero, so a stored position of 0 is shown as episode 1.
        readyEpisodeView.text = String.format("播放到第%d集", item.watchedEpisodePos + 1)

        readyEpisodeView.maxLines = 1
        holder.setText(R.id.tv_history_watched_time, String.format("已观看到：%s", TimeFormat.formatTime(item.watchedTime)))
            .setGone(R.id.tv_history_watched_time, false)
        holder.setBackgroundResource(
            R.id.iv_history_select,
            if (item.isSelected) R.drawable.ic_history_selected else R.drawable.ic_history_unselected
        )
    }

}
