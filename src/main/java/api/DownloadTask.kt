/*
 * Minimal handle the download manager keeps so it can stop a running download.
 */
package api

/**
 * A running download (TsListDownloader for HLS, FenmeRoTask for plain files) that the manager can
 * stop.
 */
interface DownloadTask {
    fun cancel()
}
