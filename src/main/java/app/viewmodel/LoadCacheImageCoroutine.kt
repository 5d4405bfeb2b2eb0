/*
 * Looks up the local file of a video entity's picture in Glide's cache and wraps that lookup as a
 * suspend block for withContext.
 */
package app.viewmodel

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.entity.CommonVideoEntity
import java.io.File
import kotlinx.coroutines.CoroutineScope

suspend fun loadCacheImageFile(it: CommonVideoEntity): File? {
    return try {
        // onlyRetrieveFromCache(true) makes Glide fail rather than download when the picture is
        // not cached, and get() blocks the calling thread until the lookup ends.
        Glide.with(BaseApplication.getContext())
            .downloadOnly()
            .load(it.pic)
            .apply(RequestOptions().onlyRetrieveFromCache(true))
            .submit()
            .get()
    } catch (e: Exception) {
        // Any failure, including a cache miss, yields null.
        null
    }
}

/** The block MainViewModel hands to withContext to look up a picture's cached file. */
fun LoadCacheImageCoroutine(it: CommonVideoEntity): suspend CoroutineScope.() -> File? = { loadCacheImageFile(it) }
