/*
 * Downloads one URL into a file on whatever thread runs it, reporting through DownloadListener.
 * The file is recreated first, then onProgress(url, 0) is sent, and each chunk read from the
 * response body is written and reported as an increment of its size, so listeners sum the
 * increments themselves. A run ends with one onComplete or onError, except that an
 * InterruptedIOException during the request, or one other than a socket timeout during the copy,
 * ends it with no final callback.
 */
package download.utils

import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.FileUtils
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.internal.closeQuietly
import downloader.http.HttpConnectUtils
import java.io.FileOutputStream
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

/**
 * 下载任务执行类，主要执行一个下载任务
 */
class DownloadTask(
    private val url: String,
    private val fileNamePath: String,
    private val listener: DownloadListener,
    private val headers: Map<String, String>? = null
) : Runnable {

    override fun run() {
        // If createFileByDeleteOldFile fails for the path, the task ends before any request is made.
        if (!FileUtils.createFileByDeleteOldFile(fileNamePath)) {
            listener.onError(url, "下载文件创建失败！")
            return
        }

        listener.onProgress(url, 0)

        val httpConnect = HttpConnectUtils()
        // fetch is called with the optional headers; an InterruptedIOException here ends the run
        // silently, while any other exception reports an error.
        val response: Response? = try {
            httpConnect.fetch(url, headers)
        } catch (e: Exception) {
            when (e) {
                is InterruptedIOException -> {
                    return
                }
                else -> {
                    listener.onError(url, "下载文件请求出错")
                    return
                }
            }
        }
        val body: ResponseBody? = response?.body
        // Without a body there is nothing to copy, so the response is closed here, before the try
        // block whose finally would otherwise close it.
        if (body == null) {
            response?.closeQuietly()
            listener.onError(url, "下载文件请求出错")
            return
        }
        val contentLength = body.contentLength()
        val buffer = ByteArray(1024 * 4)
        val inputStream = body.byteStream()
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(fileNamePath)
            var length = 0L
            while (true) {
                val read = inputStream.read(buffer)
                if (read == -1) {
                    break
                }
                length += read
                outputStream.write(buffer, 0, read)
                // The increment is the byte count of this chunk, at most the 4 KB buffer size, not
                // the running total.
                listener.onProgress(url, read)
            }

            // A content length of -1 means the size is unknown, so any byte count is then accepted
            // as complete; otherwise 1000 bytes read against 1024 expected reports an error.
            if (contentLength != -1L && length != contentLength) {
                listener.onError(url, "文件下载大小异常！")
            } else {
                listener.onComplete(url, length)
            }

        } catch (e: Exception) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it is checked on
            // its own so that timeouts are still reported as errors.
            if (e !is InterruptedIOException || e is SocketTimeoutException) {
                listener.onError(url, "下载文件出错！")
            }
        } finally {
            // The response, the body stream and the file stream are closed together on every path
            // through the try block.
            CloseUtils.closeIOQuietly(*arrayOf(response, inputStream, outputStream))
        }
    }

    interface DownloadListener {
        fun onComplete(url: String, totalLength: Long)

        fun onProgress(url: String, incrementLength: Int)

        fun onError(url: String, errorMessage: String)
    }
}
