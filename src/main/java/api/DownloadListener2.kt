/*
 * Callback contract a downloader uses to report one download's course, keyed by URL for start,
 * progress and error and by entity on completion.
 */
package api

import com.obleza.downloader.db.DownloadEntity

/**
 * Events of one running download, reported to the download manager.
 */
interface DownloadListener2 {
    fun onStart(url: String)

    /**
     * speed is the number of bytes since the last report, percent runs from 0 to 100 and size is
     * the byte count so far (or the total length for ranged downloads).
     */
    fun onProgress(url: String, speed: Long, percent: Float, size: Long)

    /**
     * A downloader's onComplete also lands here through the default method below.
     */
    fun onSuccess(task: DownloadEntity)

    /** The downloaders report completion under this name. */
    fun onComplete(task: DownloadEntity) = onSuccess(task)

    fun onError(url: String, msg: String)
}
