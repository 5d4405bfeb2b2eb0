/*
 * Stand-in for BaseViewHolder of BannerViewPager (com.zhpan.bannerview). The library is published on
 * JitPack only, not on Maven Central, so it cannot be had here. Written from what the app's banner
 * page adapter (banner.GoodsImageViewCreate) needs: a holder for one page's view.
 */
package com.zhpan.bannerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds one banner page; T is the type of the page's data. */
open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** The view with this id inside the page. */
    fun <V : View> findViewById(id: Int): V? = itemView.findViewById(id)
}
