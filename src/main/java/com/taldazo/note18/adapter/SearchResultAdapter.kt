/*
 * Binds search results to item_search_result rows showing the cover, title, director and lead
 * actors, and mixes in LoadMoreModule so further pages can be appended.
 */
package com.taldazo.note18.adapter

import android.widget.ImageView
import app.util.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.db.entity.CommonVideoEntity
import java.util.ArrayList

class SearchResultAdapter(data: ArrayList<CommonVideoEntity>) :
    BaseQuickAdapter<CommonVideoEntity, BaseViewHolder>(R.layout.item_search_result, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommonVideoEntity) {
        // A null name, director or actor becomes an empty string so the labels never read 导演：null;
        // a null director, for example, shows just 导演：.
        var videoName = item.name
        if (videoName == null) {
            videoName = ""
        }
        var director = item.director
        if (director == null) {
            director = ""
        }
        var actor = item.actor
        if (actor == null) {
            actor = ""
        }

        holder.setText(R.id.tv_search_name, videoName)
            .setText(R.id.tv_search_director, String.format("导演：%s", director))
            .setText(R.id.tv_search_actor, String.format("主演：%s", actor))


        // The cover goes through loadImageWithError, the same loader the other video lists use for
        // their covers.
        val videoPic = holder.getView<ImageView>(R.id.iv_search_cover)
        ImageLoader.loadImageWithError(videoPic, item.pic)

    }
}
