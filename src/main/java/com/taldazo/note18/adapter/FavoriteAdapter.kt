/*
 * Binds favorited videos into rows with a cover, a title and a description of at most two lines,
 * prefixed by "简介:". The select marker's visibility follows selectMode.
 */
package com.taldazo.note18.adapter

import app.util.ImageLoader
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.db.entity.FavoriteEntity

class FavoriteAdapter(historyVideoBeans: ArrayList<FavoriteEntity>) :
    BaseQuickAdapter<FavoriteEntity, BaseViewHolder>(
        R.layout.item_favorite, historyVideoBeans
    ) {
    var selectMode = false
    override fun convert(holder: BaseViewHolder, item: FavoriteEntity) {
        val imageView=holder.getView<ImageView>(R.id.iv_favorite_cover)
        ImageLoader.loadImageWithError(imageView , item.pic)
        holder.setText(R.id.tv_favorite_title,item.name)
            .setGone(R.id.tv_favorite_select,!selectMode)
        val info=holder.getView<TextView>(R.id.tv_info)
        info.setMaxLines(2)
        info.text = "简介:" + item.description
        // tv_favorite_desc is hidden on every bind, whatever the item holds.
        holder.setGone(R.id.tv_favorite_desc, true)

        val select=if (item.isSelected) {
            R.drawable.pic_select
        } else {
            R.drawable.pic_unselect
        }
        // The drawable follows isSelected on every bind, whether or not select mode is on.
        holder.setBackgroundResource(R.id.iv_select, select)
    }
}
