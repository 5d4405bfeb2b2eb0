package app.listener

/**
 * Actions of VideoDownloadDialog that its host carries out.
 */
interface DownloadActionListener {
    /** The "download list" button: open the download screen. */
    fun onOpenDownloads()
}
