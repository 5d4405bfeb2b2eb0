package proxy

import android.net.Uri
import com.obleza.downloader.utils.ContextProvider
import com.obleza.downloader.utils.DownloadFilePaths
import fi.iki.elonen.NanoHTTPD
import java.io.File
import java.io.FileInputStream

/**
 * Serves downloaded files to the player at http://127.0.0.1:<port>/<absolute file path>. A
 * finished HLS task's playlist lists its segments, keys and init sections by absolute path, so
 * the player fetches them from here too. A Range request gets its bytes with 206, so an mp4 can
 * be sought. Only files inside the download folder of a storage volume are served. The server
 * listens on a free loopback port from its creation on.
 */
class ProxyServer : NanoHTTPD("127.0.0.1", 0) {

    init {
        start(SOCKET_READ_TIMEOUT, true)
    }

    /**
     * @return the URL of the local file at path, or null without a path
     */
    fun toProxyUrl(path: String?): String? {
        if (path.isNullOrEmpty()) {
            return null
        }
        return "http://127.0.0.1:$listeningPort" + Uri.encode(path, "/")
    }

    override fun serve(session: IHTTPSession): Response {
        val file = File(session.uri).canonicalFile
        val roots = ContextProvider.application.getExternalFilesDirs(null).filterNotNull()
            .map { File(it, DownloadFilePaths.ROOT_DIR_NAME).canonicalPath + File.separator }
        if (!file.isFile || roots.none { file.path.startsWith(it) }) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found")
        }
        val mimeType = getMimeTypeForFile(file.name)
        val length = file.length()
        val range = session.headers["range"]
        if (range == null || !range.startsWith("bytes=")) {
            val response = newFixedLengthResponse(Response.Status.OK, mimeType, FileInputStream(file), length)
            response.addHeader("Accept-Ranges", "bytes")
            return response
        }
        // "bytes=start-end", "bytes=start-" or "bytes=-suffixLength"; only the first range is served.
        val parts = range.substring("bytes=".length).substringBefore(',').split('-', limit = 2)
        var start = parts[0].trim().toLongOrNull()
        var end = parts.getOrNull(1)?.trim()?.toLongOrNull()
        if (start == null) {
            start = if (end == null) 0 else (length - end).coerceAtLeast(0)
            end = length - 1
        }
        if (end == null || end >= length) {
            end = length - 1
        }
        if (start >= length || start > end) {
            val response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "")
            response.addHeader("Content-Range", "bytes */$length")
            return response
        }
        val input = FileInputStream(file)
        input.skip(start)
        val response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mimeType, input, end - start + 1)
        response.addHeader("Accept-Ranges", "bytes")
        response.addHeader("Content-Range", "bytes $start-$end/$length")
        return response
    }
}
