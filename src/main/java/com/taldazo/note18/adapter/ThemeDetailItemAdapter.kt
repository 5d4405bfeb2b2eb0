/*
 * Lists a theme's videos as item_theme_detail rows showing the cover, name, actors, director and a
 * combined score-and-year line. When editMode is on, each row also gets a rank badge derived from
 * its position in the list.
 */
package com.taldazo.note18.adapter

import android.text.TextUtils
import android.widget.ImageView
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.db.entity.CommonVideoEntity
import java.util.ArrayList

class ThemeDetailItemAdapter(data: ArrayList<CommonVideoEntity>) :
    BaseQuickAdapter<CommonVideoEntity, BaseViewHolder>(R.layout.item_theme_detail, data) {
    // 为 true 时显示排名标识
    private var editMode = false

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun convert(holder: BaseViewHolder, item: CommonVideoEntity) {
        val videoImg = holder.getView<ImageView>(R.id.iv_theme_cover)
        ImageLoader.loadImageWithError(videoImg, item.pic)
        if (editMode) {
            // Rank follows layoutPosition, not any field of the entry. Positions 0 to 2 get a
            // medal drawable with the text cleared, and later rows get a plain badge with the
            // one-based number, so position 3 shows 4.
            when (holder.layoutPosition) {
                0 -> {
                    holder.setText(R.id.tv_theme_rank, "")
                        .setBackgroundResource(R.id.tv_theme_rank, R.drawable.ic_rank_first)
                }

                1 -> {
                    holder.setText(R.id.tv_theme_rank, "")
                        .setBackgroundResource(R.id.tv_theme_rank, R.drawable.ic_rank_second)

                }

                2 -> {
                    holder.setText(R.id.tv_theme_rank, "")
                        .setBackgroundResource(R.id.tv_theme_rank, R.drawable.ic_rank_third)

                }

                else -> {
                    holder.setText(R.id.tv_theme_rank, (holder.layoutPosition + 1).toString())
                        .setBackgroundResource(R.id.tv_theme_rank, R.drawable.bg_rank_other)
                }
            }
        }
        holder.setText(R.id.tv_theme_name, item.name)
            .setText(R.id.tv_theme_actor, "主演：${item.actor}")
            .setText(R.id.tv_theme_director, "导演：${item.director}")

        // Score and year are joined by a middle dot only when both are present. A score of 8.5
        // with a year gives 8.5分·year, while a missing score leaves just the year.
        val sb = StringBuilder()
        if (!TextUtils.isEmpty(item.score)) {
            sb.append(item.score)
            sb.append("分")
        }

        if (!TextUtils.isEmpty(item.year)) {
            if (sb.isNotEmpty()) sb.append("·")
            sb.append(item.year)
        }

        holder.setText(R.id.tv_theme_score_year, sb)

    }


}
