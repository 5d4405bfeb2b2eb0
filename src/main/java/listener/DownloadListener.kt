/*
 * Single callback that receives the task's entity after any change.
 */
package listener

import com.obleza.downloader.db.DownloadEntity

/**
 * Told about every change of a download task (state, progress, deletion).
 */
interface DownloadListener {
    fun onDownloadChanged(entity: DownloadEntity)
}
