package app.image

import android.content.Context
import coil.disk.DiskCache

object ImageLoaderProvider {
    private const val CACHE_DIR_NAME = "image_cache"

    private var imageLoader: DiskCache? = null

    // Creates the shared disk cache in the "image_cache" folder on first use.
    @Synchronized
    fun getImageLoader(context: Context): DiskCache {
        // Synchronized so that concurrent first calls cannot build two instances; every later call
        // returns the one already built.
        if (imageLoader == null) {
            imageLoader = DiskCache.Builder()
                .directory(context.cacheDir.resolve(CACHE_DIR_NAME))
                .build()
        }
        return imageLoader!!
    }
}
