/*
 * Subclass that keeps every behaviour of its parent and changes only the value getMaxConcurrency
 * reports.
 */
package download

/**
 * The engine of MultiDownloadManager.init(app, 2): downloads as MultiDownloadManager2 does, but
 * getMaxConcurrency() 2 makes MultiDownloadManager.getPlayPath play the local file directly,
 * without the proxy.
 */
class LocalDownloadManager : MultiDownloadManager2() {
    override fun getMaxConcurrency(): Int = 2
}
