package app.util

import android.content.Context
import android.widget.ImageView

import bitmaptransform.CenterCropTransform
import com.bumptech.glide.c_2
import com.taldazo.note18.R
import com.taldazo.note18.base.BaseApplication
import diskcache.DiskCachePolicy
import drawabletransition.FadeTransition
import multitransform.CombinedTransform
import requestoptions.TransformOptions
import roundedcorners.RoundedCornersTransform

object ImageLoader {
    private val loadingResId: Lazy<Int> = lazy {
        resolveLoadingResId()
    }

    private val errorResId: Lazy<Int> = lazy {
        resolveErrorResId()
    }

    private fun resolveLoadingResId(): Int {
        return when (AppUtils.getChannelValue()) {
            "hyys" -> R.drawable.h
            "ysdq" -> R.drawable.q1
            "ystj" -> R.drawable.a
            else -> 0
        }
    }

    private fun resolveErrorResId(): Int {
        return when (AppUtils.getChannelValue()) {
            "hyys" -> R.drawable.i
            "ysdq" -> R.drawable.r1
            "ystj" -> R.drawable.b
            else -> 0
        }
    }

    fun clearGlideCache() {
        c_2.e(BaseApplication.instance()).c()
    }

    fun getLoadingResId(): Int = loadingResId.value

    fun getErrorResId(): Int = errorResId.value

    fun <T : Any> loadImageWithLoading(
        imageView: ImageView?,
        imageUrl: T?
    ) {
        if (imageView != null && imageView.context != null) {
            try {
                val context: Context? = DensityAdapter.findActivity(imageView.context)
                val dimensionPixelSize: Int = context?.resources?.getDimensionPixelSize(R.dimen.e0) ?: 0
                GlideUtil.getRequestManagerFromContext(imageView.context)
                    .load(imageUrl)
                    .placeholder(getLoadingResId())
                    .apply(
                        TransformOptions.forTransform(
                            CombinedTransform(
                                CenterCropTransform(),
                                RoundedCornersTransform(dimensionPixelSize, 0, RoundedCornersTransform.CornerType.ALL)
                            )
                        )
                    )
                    .transition(FadeTransition.withDuration(300))
                    .diskCacheStrategy(DiskCachePolicy.STANDARD)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun <T : Any> loadImageWithError(
        imageView: ImageView?,
        imageUrl: T?
    ) {
        if (imageView != null && imageView.context != null) {
            try {
                val context: Context? = DensityAdapter.findActivity(imageView.context)
                val dimensionPixelSize: Int = context?.resources?.getDimensionPixelSize(R.dimen.e0) ?: 0
                GlideUtil.getRequestManagerFromContext(imageView.context)
                    .load(imageUrl)
                    .placeholder(getErrorResId())
                    .apply(
                        TransformOptions.forTransform(
                            CombinedTransform(
                                CenterCropTransform(),
                                RoundedCornersTransform(dimensionPixelSize, 0, RoundedCornersTransform.CornerType.ALL)
                            )
                        )
                    )
                    .transition(FadeTransition.withDuration(300))
                    .diskCacheStrategy(DiskCachePolicy.STANDARD)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun <T : Any> loadPlainImage(
        imageView: ImageView?,
        imageUrl: T?
    ) {
        if (imageView != null && imageView.context != null) {
            try {
                GlideUtil.getRequestManagerFromContext(imageView.context)
                    .load(imageUrl)
                    .placeholder(R.drawable.x)
                    .transition(FadeTransition.withDuration(300))
                    .diskCacheStrategy(DiskCachePolicy.STANDARD)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun cancelLoad(view: ImageView) {
        c_2.F(view.context).y(view)
    }

}
