/*
 * Renders episode-range buttons, coloring the selected group in the theme color and all others in
 * a dim white.
 */
package com.taldazo.note18.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.EpisodeGroupModel

class EpisodeGroupAdapter(data: ArrayList<EpisodeGroupModel>) :
    BaseQuickAdapter<EpisodeGroupModel, BaseViewHolder>(
        R.layout.item_episode_series_view, data
    ) {
    override fun convert(holder: BaseViewHolder, item: EpisodeGroupModel) {
        // start is shown plus one and end as it is, so start=0, end=50 reads "1 - 50" and
        // start=50, end=100 reads "51 - 100".
        holder.setText(R.id.tv_id, (item.start + 1).toString() + " - " + item.end)
        if (item.isSelected) {
            holder.setTextColorRes(R.id.tv_id, R.color.theme_color)
        } else {
            holder.setTextColorRes(R.id.tv_id, R.color.white_45)
        }
    }
}
