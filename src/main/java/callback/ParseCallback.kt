/*
 * Receives the outcome of a playlist parse: onSuccess with an M3U8 that may be null, or onError
 * with a message.
 */
package callback

import com.obleza.downloader.model.M3U8

/**
 * Result of RxM3U8Parser: the parsed playlist (segments or byte ranges), or an error message.
 */
interface ParseCallback {
    fun onSuccess(playlist: M3U8?)

    fun onError(error: String)
}
