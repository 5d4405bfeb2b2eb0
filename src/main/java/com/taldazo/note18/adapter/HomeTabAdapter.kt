/*
 * Renders the home tab's mixed list, where each CommonVideoEntity's adapterType picks one of three
 * rows through HomeTabTypeDelegate: 0 is the carousel banner, 1 a section title and 2 a video
 * card. The banner row connects its page indicator to the pager through a HomeTabPageCallback.
 * Carousel taps go either to the video detail screen or to an external URL. LoadMoreModule lets
 * more entries be paged in, and a banner row makes one more call on its pager when its view leaves
 * the window.
 */
package com.taldazo.note18.adapter

import android.text.TextUtils
import android.widget.ImageView
import app.util.DensityAdapter as ActivityUtils
import app.util.AppUtils
import app.util.ImageLoader
import banner.GoodsImageViewCreate
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.response.CarouselResponse
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import java.util.ArrayList

class HomeTabAdapter(list: ArrayList<CommonVideoEntity>?) :
    BaseDelegateMultiAdapter<CommonVideoEntity, BaseViewHolder>(list), LoadMoreModule {
    init {
        // getMultiTypeDelegate() returns the delegate set here, so this call must come first for
        // the layouts below to be registered.
        setMultiTypeDelegate(HomeTabTypeDelegate())
        getMultiTypeDelegate()?.run {
            // These ids must match the adapterType values the entities carry, because the delegate
            // returns that field unchanged.
            addItemType(0, R.layout.item_home_banner)
            addItemType(1, R.layout.item_home_title)
            addItemType(2, R.layout.item_home_video)
        }

        // Taps on these child views go to the child-click listener rather than the row click.
        // A video card (cl_home_video, the row's root) is left to the row click, which opens it.
        addChildClickViewIds(R.id.tv_home_more)
    }


    override fun convert(holder: BaseViewHolder, item: CommonVideoEntity) {
        when (holder.itemViewType) {
            0 -> {
                val indicatorView = holder.getView<IndicatorView>(R.id.indicator_home_banner)
                // The count passed to the indicator is the size of item.carousel, or 0 when
                // carousel is null.
                indicatorView.i(
                    AppUtils.getColorValue(R.color.indicator_normal),
                    AppUtils.getColorValue(R.color.indicator_checked)
                )
                    .m(
                        context.resources.getDimension(R.dimen.indicator_width_normal),
                        context.resources.getDimension(R.dimen.indicator_width_checked)
                    )
                    .k(context.resources.getDimension(R.dimen.indicator_gap))
                    .h(4)
                    .f(4)
                    .g(item.carousel?.size ?: 0)
                    .c()
                val radius = context.resources.getDimensionPixelSize(R.dimen.banner_radius)
                val margin = context.resources.getDimensionPixelSize(R.dimen.banner_margin)
                // If no AppCompatActivity is found for this context, a null lifecycle is passed to
                // the banner below.
                val activity = ActivityUtils.findAppCompatActivity(context)
                holder.getView<BannerViewPager<CarouselResponse>>(R.id.banner_home)
                    .X(GoodsImageViewCreate())
                    .P(activity?.lifecycle)
                    .M0(true)
                    .a0(true)
                    .G0(800)
                    .Y(true)
                    .w0(8)
                    .Z(true)
                    .C0(margin)
                    .v0(radius)
                    .B0(radius, radius)
                    .o0(8)
                    .s0 { view, position, ->
                        val carouselItem = item.carousel?.get(position)
                        // A carousel entry with no URL opens the detail screen by its id; an entry
                        // with a URL opens the link instead.
                        if (TextUtils.isEmpty(carouselItem?.url)) {
                            VideoDetailActivity.start(context, carouselItem?.id)
                        } else {
                            // The non-null assertion holds because this branch runs only when url
                            // is non-empty.
                            AppUtils.openUrl(carouselItem?.url!!)
                        }


                    }
                    .Q(
                        HomeTabPageCallback(
                            indicatorView
                        )
                    )
                    .p(item.carousel)

            }

            1 -> {
                holder.setText(R.id.tv_home_title, item.name)
            }

            2 -> {
                holder.setText(R.id.tv_home_video_name, item.name)
                    .setText(R.id.tv_home_video_progress, item.update_progress)

                val iconImg = holder.getView<ImageView>(R.id.iv_home_video_cover)
                ImageLoader.loadImageWithError(iconImg, item.pic)
                //判断是否有更新
                if(item.isUpdateEpisode){
                    // Both branches set a colour, so a recycled card never keeps the highlight
                    // from an earlier entry.
                    holder.setTextColorRes(R.id.tv_home_video_progress, R.color.update_progress_highlight)
                }else{
                    holder.setTextColorRes(R.id.tv_home_video_progress, R.color.update_progress_normal)
                }

                // The history badge shows only for entries already marked as in the watch history.
                holder.setGone(
                    R.id.iv_home_video_history,
                    !item.isInHistory
                )
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Only banner rows contain banner_home, so every other row returns here and does nothing
        // more.
        val view = holder.getViewOrNull<BannerViewPager<Any>>(R.id.banner_home) ?: return
        view.L0()
    }
}
