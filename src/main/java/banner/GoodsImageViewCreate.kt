/*
 * Adapter for the banner library. Each page inflates item_banner_goods_image and shows the
 * carousel entry's picture in it.
 */
package banner

import android.widget.ImageView
import app.util.ImageLoader
import com.taldazo.note18.R
import com.taldazo.note18.network.response.CarouselResponse
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * Pages of the home banner: each page shows one carousel entry's picture.
 */
class GoodsImageViewCreate : BaseBannerAdapter<CarouselResponse>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_banner_goods_image

    override fun bindData(holder: BaseViewHolder<CarouselResponse>, data: CarouselResponse, position: Int, pageSize: Int) {
        val imageView = holder.findViewById<ImageView>(R.id.iv_banner_goods_image)
        // position and pageSize are not used here; a page's look depends only on data.pic, which
        // ImageLoader loads into the page's image view.
        ImageLoader.loadPlainImage(imageView, data.pic)
    }
}
