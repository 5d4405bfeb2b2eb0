/*
 * Exception carrying either a message or the underlying cause of the failure.
 */
package downloader.exception

/**
 * A failed download request or write.
 */
class DownloadException : Exception {
    constructor(message: String) : super(message)

    constructor(cause: Throwable) : super(cause)
}
