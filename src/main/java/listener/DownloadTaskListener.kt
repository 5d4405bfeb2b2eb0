/*
 * One callback per kind of change, each given the affected entity, so a page can react to
 * finished, deleted, stopped and running tasks separately.
 */
package listener

import com.obleza.downloader.db.DownloadEntity

/**
 * Download task changes that DownloadDetailActivity forwards to its pages (DownloadAlbumFragment,
 * DownloadingFragment). DownloadDetailActivity imports it as OnDownloadCallback.
 */
interface DownloadTaskListener {
    fun onSuccessTask(task: DownloadEntity)
    fun onDeleteTask(task: DownloadEntity)
    fun onStopTask(task: DownloadEntity)
    fun onRunningTask(task: DownloadEntity)
}
