/*
 * Stand-in for BaseBannerAdapter of BannerViewPager (com.zhpan.bannerview). The library is published
 * on JitPack only, not on Maven Central, so it cannot be had here. Written from the app's calls: a
 * page adapter (banner.GoodsImageViewCreate) names its page layout and binds one data item to a page;
 * BannerViewPager hands it the data, the loop setting, the corner radius and the click listener.
 */
package com.zhpan.bannerview

import android.graphics.Outline
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {

    /** The real pages, in order. */
    protected val mList: MutableList<T> = ArrayList()

    /** With looping on and more than one page, the adapter repeats the pages LOOP_COUNT times over. */
    internal var isCanLoop = false

    internal var cornerRadius = 0

    internal var pageClickListener: BannerViewPager.OnPageClickListener? = null

    /** The layout of a page. */
    abstract fun getLayoutId(viewType: Int): Int

    /** Binds data, the page at position (0 until pageSize), to holder. */
    protected abstract fun bindData(holder: BaseViewHolder<T>, data: T, position: Int, pageSize: Int)

    internal fun setData(list: List<T>?) {
        mList.clear()
        if (list != null) {
            mList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /** The number of real pages. */
    fun getListSize(): Int = mList.size

    /** The real page for an adapter position. */
    fun getRealPosition(position: Int): Int = if (mList.isEmpty()) 0 else position % mList.size

    internal fun isLooping(): Boolean = isCanLoop && mList.size > 1

    override fun getItemCount(): Int = if (isLooping()) LOOP_COUNT else mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        // A page of ViewPager2 must fill the pager.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        if (cornerRadius > 0) {
            val radius = cornerRadius.toFloat()
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(v: View, outline: Outline) {
                    outline.setRoundRect(0, 0, v.width, v.height, radius)
                }
            }
            view.clipToOutline = true
        }
        val holder = BaseViewHolder<T>(view)
        view.setOnClickListener { clicked ->
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION && mList.isNotEmpty()) {
                pageClickListener?.onPageClick(clicked, getRealPosition(position))
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val realPosition = getRealPosition(position)
        bindData(holder, mList[realPosition], realPosition, mList.size)
    }

    companion object {
        /** Adapter positions offered while looping; the pager starts in the middle of them. */
        const val LOOP_COUNT = 100_000
    }
}
