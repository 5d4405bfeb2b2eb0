/*
 * Downloads one mp4 by fetching the byte ranges stored in the entity's segment list in parallel on
 * a fixed-size pool, with each range written at its own offset in a single file. Constructing the
 * object starts the work. startDownload derives the total size, counts bytes left from earlier
 * runs and submits one task per segment. Each task runs downloadSegment, which resumes its range
 * after the bytes already written and feeds reportProgress. cancel sets the shared stopped flag
 * that every loop and callback checks, then shuts the pool down.
 */
package app.fenmero

import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.CloseUtils
import com.blankj.utilcode.util.ThreadUtils
import com.obleza.downloader.db.DatabaseUtils
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import com.obleza.downloader.model.M3U8Seg
import com.obleza.downloader.utils.DownloadFilePaths
import downloader.exception.DownloadException
import downloader.http.HttpConnectUtils
import api.DownloadListener2
import api.DownloadTask
import kotlinx.coroutines.Deferred
import java.io.RandomAccessFile
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FenmeRoTask(val task: DownloadEntity, val listener: DownloadListener2) : DownloadTask {
    private val TAG = "Mp4下载"
    /**
     * Set from the last segment's inclusive end index plus one, so an end index of 999 gives 1000
     * bytes.
     */
    var totalLength: Long = 0
    @Volatile
    private var stopped = false
    private var lastReportTime: Long = 0
    private var downloadedBytes: Long = 0
    private var pendingBytes: Long = 0
    /**
     * Minimum gap in milliseconds between progress reports; cancel sets it to zero.
     */
    private var reportIntervalMs: Int = 1000
    private val futures by lazy {
        ArrayList<Deferred<Boolean>>()
    }
    /**
     * Core and maximum size are equal and the queue is unbounded, so at most maxThreadNumber
     * segments download at once while the rest wait in the queue.
     */
    private val pool: ThreadPoolExecutor by lazy {
        val params = DownloadParams
        ThreadPoolExecutor(
            params.maxThreadNumber,
            params.maxThreadNumber,
            0L,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )
    }

    private var filePath: String? = null  // 文件存储路径

    /**
     * The download begins during construction, so the listener must be ready before the object is
     * built.
     */
    init {
        startDownload()
    }

    /**
     * shutdownNow interrupts running workers, which is why interrupts are silently ignored in the
     * worker and failure paths.
     */
    override fun cancel() {
        stopped = true
        reportIntervalMs = 0
        totalLength = 0
        lastReportTime = 0
        downloadedBytes = 0
        pendingBytes = 0
        for (f in futures) {
            if (!f.isCancelled) {
                f.cancel()
            }
        }
        futures.clear()
        pool.shutdownNow()
        filePath = null
    }

    private fun downloadSegment(item: M3U8Seg): M3U8Seg {
        // A range finished in an earlier run has nothing left to fetch.
        if (item.complete) return item
        val headersMap = HashMap(task.header ?: HashMap<String, String>())
        // Request only the rest of this segment's byte range of the mp4
        headersMap["RANGE"] = "bytes=" + (item.mp4StartIndex + item.contentLength) + "-" + item.mp4EndIndex
        val fetchHttpData = HttpConnectUtils().fetch(task.url, headersMap)
        if (stopped) {
            return item
        }
        if (null == fetchHttpData) {
            this.listener.onError(task.url, "下载链接请求失败！")
            return item
        }
        val inputStream = fetchHttpData.body?.byteStream()
        if (stopped) {
            return item
        }
        if (null == inputStream) {
            this.listener.onError(task.url, "下载链接请求失败！")
            return item
        }
        var file: RandomAccessFile? = null
        try {
            file = RandomAccessFile(filePath!!, "rw")
            // Writes start at the same offset the Range header asked for, so the fetched bytes
            // land right after those already on disk.
            file.seek(item.mp4StartIndex + item.contentLength)
            if (stopped) {
                return item
            }

            val temp = ByteArray(4096)
            var len = inputStream.read(temp)
            while (len != -1 && !stopped) {
                file.write(temp, 0, len)
                downloadedBytes += len

                // Growing contentLength moves the start of any later resumed request past these
                // bytes.
                item.contentLength += len
                reportProgress(len)
                len = inputStream.read(temp)
            }
            // A part left by a stop is not complete: its resume fetches the rest
            if (stopped) return item
            item.complete = true
        } catch (e: Exception) {
            // Errors after a stop and interrupts end the segment quietly; any other error is
            // rethrown as DownloadException and reaches the task's onFail.
            if (!stopped && e !is InterruptedException) {
                e.printStackTrace()
                throw DownloadException("下载失败！")
            }
        } finally {
            CloseUtils.closeIOQuietly(file, inputStream)
        }
        return item
    }

    private fun reportProgress(readLen: Int) {
        pendingBytes += readLen
        // With the last report at 10000 ms and a 1000 ms interval, the next report waits until
        // after 11000 ms; bytes read in between accumulate in pendingBytes.
        if (System.currentTimeMillis() > (lastReportTime + reportIntervalMs) && !stopped) {
            this.listener.onProgress(
                task.url,
                pendingBytes,
                downloadedBytes * 100.0f / totalLength,
                totalLength
            )
            lastReportTime = System.currentTimeMillis()
            pendingBytes = 0
            // The entity is stored again on every report, not on every chunk.
            DatabaseUtils.insertOrUpdateTask(task)
        }
    }

    private fun startDownload() {
        try {
            stopped = false
            val segments = task.m3u8?.tsList
            if (null != segments && segments.isNotEmpty()) {
                filePath = DownloadFilePaths.getFinalMp4Path(task.fileDirPath)
                if (TextUtils.isEmpty(filePath)) {
                    if (!stopped) {
                        this.listener.onError(task.url, "创建mp4FileDirPath失败")
                    }
                    return
                }
                Log.d(TAG, task.fileName + " -> 准备下载mp4...")
                if (!stopped) {
                    val lastSegment = task.m3u8?.tsList?.lastOrNull()
                    // Segments are taken to end at the last one's mp4EndIndex, so the list must be
                    // ordered by range.
                    totalLength = (lastSegment?.mp4EndIndex ?: 0L) + 1
                    this.listener.onStart(task.url)
                    val size = task.m3u8?.tsList?.size ?: 0
                    task.m3u8?.tsList?.forEachIndexed { index, seg ->
                        Log.e(TAG, "第" + (index + 1) + "个线程的下载区间为:" + seg.mp4StartIndex + "-" + seg.mp4EndIndex)
                        // Bytes kept from an earlier run are counted before the segment is
                        // submitted, so the first reports start from the resumed total.
                        downloadedBytes += seg.contentLength.toLong()
                        reportProgress(downloadedBytes.toInt())
                        val future = object : ThreadUtils.Task<M3U8Seg>() {
                            override fun doInBackground(): M3U8Seg {
                                return downloadSegment(seg)
                            }

                            // Any segment finishing triggers this check, but completion fires only
                            // once every segment in the list is marked complete.
                            override fun onSuccess(result: M3U8Seg?) {
                                if (stopped) {
                                    return
                                }
                                // All segments are done once every one of them is marked complete
                                if (task.m3u8?.tsList?.all { it.complete } == true) {
                                    task.filePath = filePath
                                    task.percent = 100f
                                    task.state = 7 // 下载完成状态
                                    DatabaseUtils.insertOrUpdateTask(task)
                                    Log.e(TAG, task.fileName + " -> 下载循环执行完成...")
                                    // A plain shutdown lets queued and running work finish, unlike
                                    // the shutdownNow used in cancel.
                                    pool.shutdown()
                                    listener.onComplete(task)
                                }
                            }

                            override fun onCancel() {}
                            override fun onFail(t: Throwable?) {
                                if (stopped) {
                                    return
                                }
                                if (t is InterruptedException) {
                                    return
                                }
                                // One failing segment cancels the whole download before the error
                                // is reported.
                                cancel()
                                this@FenmeRoTask.listener.onError(task.url, t?.message ?: "下载内部出现异常！")
                            }
                        }
                        pool.submit(future)
                    }
                }
            } else {
                if (!stopped) {
                    this.listener.onError(task.url, "Mp4下载数据出错!")
                }
            }
        } catch (e: Exception) {
            if (!stopped && e !is InterruptedException) {
                e.printStackTrace()
                this.listener.onError(task.url, e.message ?: "下载内部出现异常")
            }
        }
    }
}
