/*
 * Renders one chip in a category filter and styles it by its isSelected flag. A selected tag gets
 * the theme color, bold text and a highlighted background; any other tag gets black, normal-weight
 * text and no background.
 */
package com.taldazo.note18.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.network.response.CategorySearchTagResponse

class CategorySearchTagItemAdapter(list:ArrayList<CategorySearchTagResponse>?) : BaseQuickAdapter<CategorySearchTagResponse, BaseViewHolder>(R.layout.item_category_search_tag, list) {
    override fun convert(holder: BaseViewHolder, item: CategorySearchTagResponse) {
        val tag=holder.getView<TextView>(R.id.tv_tag_title)
        tag.text=item.name
        //被选中
        if(item.isSelected){
            holder.setTextColorRes(R.id.tv_tag_title,R.color.theme_color)
            tag.typeface= Typeface.defaultFromStyle(Typeface.BOLD)
            holder.setBackgroundResource(R.id.tv_tag_title,R.drawable.shape_category_tag_select_bg)
        }else{
            holder.setTextColorRes(R.id.tv_tag_title,R.color.black)
            tag.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)
            // Background resource 0 removes the background entirely.
            holder.setBackgroundResource(R.id.tv_tag_title,0)
        }
    }

}
