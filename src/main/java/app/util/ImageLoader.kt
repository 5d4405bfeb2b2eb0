/*
 * Loads images into ImageViews with Glide, using placeholders chosen by distribution channel. The
 * loading and error drawable ids are resolved once, through lazy properties fed by
 * AppUtils.getChannelValue. The two rounded loaders share one pipeline: center crop, then corners
 * rounded by a dimension read from the host activity, a 300 ms crossfade and automatic disk
 * caching. Every loader ignores a null view and prints and swallows exceptions thrown while
 * building the request.
 */
package app.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropTransform
import com.bumptech.glide.Glide
import com.taldazo.note18.R
import com.taldazo.note18.base.BaseApplication
import com.bumptech.glide.load.engine.DiskCacheStrategy as DiskCachePolicy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions as FadeTransition
import com.bumptech.glide.load.MultiTransformation as CombinedTransform
import com.bumptech.glide.request.RequestOptions as TransformOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation as RoundedCornersTransform

object ImageLoader {
    /**
     * Resolved on first use and then fixed for the rest of the process, so a later change in the
     * channel value is not picked up.
     */
    private val loadingResId: Lazy<Int> = lazy {
        resolveLoadingResId()
    }

    private val errorResId: Lazy<Int> = lazy {
        resolveErrorResId()
    }

    /**
     * Any channel other than the three listed gets 0.
     */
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

    /**
     * Clears only Glide's memory cache, not its disk cache; Glide requires this call on the main
     * thread.
     */
    fun clearGlideCache() {
        Glide.get(BaseApplication.instance()).clearMemory()
    }

    fun getLoadingResId(): Int = loadingResId.value

    fun getErrorResId(): Int = errorResId.value

    fun <T : Any> loadImageWithLoading(
        imageView: ImageView?,
        imageUrl: T?
    ) {
        if (imageView != null && imageView.context != null) {
            try {
                // The corner radius comes from the enclosing activity; when none is found the
                // radius is 0 and the corners stay square.
                val context: Context? = DensityAdapter.findActivity(imageView.context)
                val dimensionPixelSize: Int = context?.resources?.getDimensionPixelSize(R.dimen.e0) ?: 0
                Glide.with(imageView.context)
                    .load(imageUrl)
                    .placeholder(getLoadingResId())
                    .apply(
                        TransformOptions.bitmapTransform(
                            CombinedTransform(
                                CenterCropTransform(),
                                RoundedCornersTransform(dimensionPixelSize, 0, RoundedCornersTransform.CornerType.ALL)
                            )
                        )
                    )
                    .transition(FadeTransition.withCrossFade(300))
                    .diskCacheStrategy(DiskCachePolicy.AUTOMATIC)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same pipeline as loadImageWithLoading, except that the error drawable is used as the
     * placeholder; no separate Glide error image is set.
     */
    fun <T : Any> loadImageWithError(
        imageView: ImageView?,
        imageUrl: T?
    ) {
        if (imageView != null && imageView.context != null) {
            try {
                val context: Context? = DensityAdapter.findActivity(imageView.context)
                val dimensionPixelSize: Int = context?.resources?.getDimensionPixelSize(R.dimen.e0) ?: 0
                Glide.with(imageView.context)
                    .load(imageUrl)
                    .placeholder(getErrorResId())
                    .apply(
                        TransformOptions.bitmapTransform(
                            CombinedTransform(
                                CenterCropTransform(),
                                RoundedCornersTransform(dimensionPixelSize, 0, RoundedCornersTransform.CornerType.ALL)
                            )
                        )
                    )
                    .transition(FadeTransition.withCrossFade(300))
                    .diskCacheStrategy(DiskCachePolicy.AUTOMATIC)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Applies no crop or rounding and uses a fixed placeholder that does not depend on the
     * channel.
     */
    fun <T : Any> loadPlainImage(
        imageView: ImageView?,
        imageUrl: T?
    ) {
        if (imageView != null && imageView.context != null) {
            try {
                Glide.with(imageView.context)
                    .load(imageUrl)
                    .placeholder(R.drawable.x)
                    .transition(FadeTransition.withCrossFade(300))
                    .diskCacheStrategy(DiskCachePolicy.AUTOMATIC)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Cancels any pending request for the view and releases the resource it holds.
     */
    fun cancelLoad(view: ImageView) {
        Glide.with(view.context).clear(view)
    }

}
