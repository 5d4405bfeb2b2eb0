/*
 * Binds video entities into category list rows, each with a cover image, a title and progress
 * text. It also opts into the list library's load-more support, so the host can add more rows as
 * the user reaches the end of the list.
 */
package com.taldazo.note18.adapter

import app.util.ImageLoader
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.db.entity.CommonVideoEntity

class CategoryListAdapter(data: ArrayList<CommonVideoEntity>) :
    BaseQuickAdapter<CommonVideoEntity, BaseViewHolder>(R.layout.item_category_list, data),
    LoadMoreModule {

    /**
     * Only delegates to the default module. Implementing LoadMoreModule is what makes the base
     * adapter create a load-more module for this list.
     */
    override fun addLoadMoreModule(adapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return super.addLoadMoreModule(adapter)
    }

    override fun convert(holder: BaseViewHolder, item: CommonVideoEntity) {
        ImageLoader.loadImageWithError(holder.getView<ImageView>(R.id.iv_category_cover), item.pic)
        holder.setText(R.id.tv_category_title, item.name)
            .setText(R.id.tv_category_desc, item.update_progress)
    }
}
