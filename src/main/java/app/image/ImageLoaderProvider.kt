package app.image

import android.content.Context

object ImageLoaderProvider {
    private const val CACHE_DIR_NAME = "image_cache"

    private var imageLoader: m4.b_2? = null

    // Creates the shared disk cache in the "image_cache" folder on first use.
    @Synchronized
    fun getImageLoader(context: Context): m4.b_2 {
        // Synchronized so that concurrent first calls cannot build two instances; every later call
        // returns the one already built.
        if (imageLoader == null) {
            imageLoader = m4.b_2.a_2()
                .c(cc.q_2.l0(A4.l_2.u(context), CACHE_DIR_NAME))
                .a()
        }
        return imageLoader!!
    }
}
