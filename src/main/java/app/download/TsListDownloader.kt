/*
 * Downloads every segment of an M3U8 playlist held in a DownloadEntity into a local directory,
 * starting as soon as the object is constructed. startDownload checks the entity, counts segments
 * already marked complete, and submits one runnable per remaining segment (plus one per init
 * segment) to a fixed-size thread pool. Each runnable's callbacks add to shared volatile counters,
 * which a one-second Rx interval reports to the DownloadListener2 and saves through DatabaseUtils.
 * Completion, cancellation and network failures all stop the timer and shut down the pool, and the
 * isCancelled flag makes later segment callbacks stay silent.
 */
package app.download

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel as B0_2
import com.blankj.utilcode.util.NetworkUtils
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DatabaseUtils
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import com.obleza.downloader.model.M3U8Seg
import com.obleza.downloader.utils.DownloadFilePaths
import io.reactivex.rxjava3.disposables.Disposable
import api.DownloadListener2
import api.DownloadTask
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.core.Observable
import java.io.InterruptedIOException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TsListDownloader(val task: DownloadEntity, val listener: DownloadListener2) : B0_2(),
    DownloadTask {

    private val logTag = "ReOkHttpTsV2"
    /**
     * Set before the progress timer starts and used there as the percentage divisor; an empty
     * segment list returns earlier, so the timer never divides by zero.
     */
    private var totalCount: Int = 0  // 总任务数

    /**
     * Counts main segment files only, including segments already complete when startDownload runs;
     * init segments never increment it.
     */
    @Volatile
    private var completedCount: Int = 0 //完成任务数

    /**
     * Includes init segment bytes and the stored tsSize of segments that were already complete, so
     * it is a running total for the whole playlist.
     */
    @Volatile
    private var downloadedBytes: Long = 0L  // 当前已下载的所有字节总数

    /**
     * The timer resets this to 0 on every tick, so it holds bytes received since the last tick; if
     * two segments report 300 and 500 bytes within one second, the next tick reports 800.
     */
    @Volatile
    private var progressBytes: Long = 0L // 每秒新增的字节数
    /**
     * Used as both the initial delay and the period of the progress timer.
     */
    private var intervalMillis: Long = 1000L
    private var disposable: Disposable? = null
    /**
     * Must be set in startDownload before createSegmentTask runs, because every output path is
     * built from it.
     */
    private var tsDirPath: String? = null//保存ts文件的文件夹路径

    @Volatile
    private var isCancelled: Boolean = false // 取消下载的标志位

    /**
     * Reports 100 percent with zero new bytes, stops the timer, stores the entity as state 7
     * through Room, notifies completion and then interrupts any remaining pool workers.
     */
    private fun finishDownload() {
        listener.onProgress(task.url, 0, 100f, downloadedBytes)//任务已完成
        disposable?.dispose()
        task.percent = 100f

        // The stored and reported filePath becomes the proxy m3u8 path inside the entity's
        // directory, not the segment folder.
        task.filePath =
            DownloadFilePaths.getProxyM3u8Path(task.fileDirPath)

        Log.d(logTag, "所有任务下载完成 -> ${task.filePath}")
        task.state = 7 // 下载完成状态
        DownloadRoomUtils.getInstance().downloadDao().insert(task)
        listener.onComplete(task)

        disposable = null
        // shutdownNow interrupts running workers and drops queued runnables; the isShutdown check
        // stops it from being called twice.
        if (!getExecutor().isShutdown) {
            getExecutor().shutdownNow()
        }
    }

    /**
     * 取消下载操作
     */
    override fun cancel() {
        // Set first so that segment callbacks still running on pool threads see it and skip
        // reporting.
        isCancelled = true // 设置取消标志位
        disposable?.dispose()
        disposable = null
        if (!getExecutor().isShutdown) {
            getExecutor().shutdownNow()
        }
    }

    /**
     * Core and maximum size are both maxThreadNumber with an unbounded queue, so extra segments
     * wait in the queue rather than being rejected. The single lazy pool lasts for the object's
     * lifetime, so once shut down it accepts no new work.
     */
    private val executorHolder: Lazy<ThreadPoolExecutor> = lazy {
        ThreadPoolExecutor(
            DownloadParams.maxThreadNumber, // 核心线程数
            DownloadParams.maxThreadNumber, // 最大线程数
            0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()
        )
    }

    /**
     * @return 下载文件的线程池
     */
    private fun getExecutor() =
        executorHolder.value

    /**
     * 处理网络错误并取消下载
     *
     * @return 如果处理了网络错误并取消了下载，则返回true；否则返回false
     */
    private fun handleNetworkError(): Boolean {
        // Returns false, leaving the error to the caller, unless isConnected() is false, or
        // isMobileData() holds while MultiDownloadManager.isOnlyWifiDownload() is true. The message below picks
        // between these two cases.
        if (NetworkUtils.isConnected() && (!NetworkUtils.isMobileData() || !MultiDownloadManager.isOnlyWifiDownload())) {
            // Connected, and either not on mobile data or mobile data is allowed: not a network
            // error, so the caller reports it generically.
            return false
        }

        // Cancelling before notifying sets the flag, so segment callbacks arriving after this
        // error stay silent.
        cancel()//停止下载
        task.networkError = true //出现网络故障
        val reason = if (!NetworkUtils.isConnected()) {
            "请检查您的网络链接！"
        } else {
            "不允许流量下载！"
        }

        // Clears each segment's retry counters on the entity, so the saved state no longer counts
        // earlier attempts.
        task.m3u8?.tsList?.forEach { it ->
            it.retryCount = 0
            it.segmentRetryTimes = 0
        }

        listener.onError(task.url, reason)
        return true
    }

    /**
     * Property initializers and init blocks run in declaration order, so this must stay below
     * executorHolder; otherwise getExecutor would read an uninitialized field. The whole submit
     * loop runs on the constructing thread.
     */
    init {
        startDownload()
    }

    /**
     * 启动文件下载任务
     */
    private fun startDownload() {
        try {
            // Disposes any timer still held before a new one is started.
            disposable?.dispose()

            if (TextUtils.isEmpty(task.url)) {
                if (!isCancelled) {
                    listener.onError(task.url, "Url为空，无法正常下载！")
                }
                return
            }

            // Also covers a missing m3u8 object, since a null list counts as empty.
            if (task.m3u8?.tsList.isNullOrEmpty()) {// ts列表为空
                if (!isCancelled) {
                    listener.onError(task.url, "下载解析失败!")
                }
                return
            }
            if (TextUtils.isEmpty(task.fileDirPath)) {// 文件目录路径为空，则通知下载失败并返回
                if (!isCancelled) {
                    listener.onError(task.url, "文件根路径创建失败！")
                }
                return
            }
            // 根据当前任务的保存路径创建一个新的路径来存储.ts文件
            tsDirPath = DownloadFilePaths.getTsListDirectory(task.fileDirPath!!)
            if (TextUtils.isEmpty(tsDirPath)) {// 如果创建失败，则通知下载失败并返回
                if (!isCancelled) {
                    listener.onError(task.url, "${task.fileName} -> 创建tsFileDirPath失败")
                }
                return
            }

            Log.e(logTag, "${task.fileName} -> 准备下载ts列表...")

            totalCount = task.m3u8?.tsList?.size ?: 0
            // The timer and onStart run only while not cancelled, so a cancelled download never
            // reports start.
            if (!isCancelled) {
                listener.onStart(task.url)//正式开启下载任务
                startProgressTimer()
            } else {
                return
            }

            // 遍历m3u8文件中的所有ts段，并下载每个段。
            val tsList = task.m3u8?.tsList
            val len = tsList?.size ?: 0
            // Segments already complete are counted without any request; with 10 segments all
            // complete, the tenth raises completedCount to 10 and finishDownload runs without
            // submitting anything.
            for (seg in tsList!!) {
                if (isCancelled) {
                    break
                }

                if (seg.complete) {
                    Log.d(logTag, "当前任务已完成...")
                    completedCount++
                    downloadedBytes += seg.tsSize

                    // 判断是否全部完成：全部完成则结束下载并更新数据库
                    if (completedCount >= len) {
                        finishDownload()
                        return
                    }
                    continue
                }

                if (isCancelled) {
                    break
                }

                // 存在初始化分片时，同时下载初始化分片
                if (seg.hasInitSegment) {
                    // The init segment is submitted as its own runnable ahead of the main segment;
                    // its callback only adds bytes because its name differs from seg.indexName.
                    val proxyInitSegmentUri = seg.initSegmentUri
                    val localInitSegmentUri = seg.initSegmentName
                    val runnable =
                        createSegmentTask(
                            seg,
                            proxyInitSegmentUri,
                            localInitSegmentUri
                        )
                    if (isCancelled) return
                    // Submitting to a pool that was already shut down throws, which lands in the
                    // catch below; by then isCancelled is usually true, so nothing is reported.
                    getExecutor().submit(runnable)
                }

                if (isCancelled) {
                    break
                }

                val proxyPath = seg.url
                val localPath = seg.indexName
                val runnable =
                    createSegmentTask(seg, proxyPath, localPath)
                if (isCancelled) {
                    break
                }
                getExecutor().submit(runnable)
            }
        } catch (error: Exception) {
            // Stops the pool and timer before deciding which error, if any, to report.
            if (!getExecutor().isShutdown) {
                getExecutor().shutdownNow()
            }
            disposable?.dispose()
            disposable = null

            // Nothing is reported after cancellation or for an InterruptedIOException.
            if (!isCancelled && error !is InterruptedIOException) {
                if (handleNetworkError()) {
                    Log.e(logTag, "${task.fileName} -> 下载出错，网络导致")
                } else {
                    error.printStackTrace()
                    Log.e(logTag, "${task.fileName} -> 下载请求失败！")
                    listener.onError(task.url, "下载请求失败！")
                }
            }
        }
    }

    /**
     * 创建并返回一个任务对象，用以下载指定的ts文件
     *
     * @param seg 对应的ts分片
     * @param url ts文件的URL地址
     * @param indexName ts文件在m3u8索引文件中的名称或索引名
     * @return 返回一个表示下载任务的Runnable对象
     */
    private fun createSegmentTask(
        seg: M3U8Seg,
        url: String,
        indexName: String//M3U8文件中的名称或索引名
    ): Runnable {

        // 定义了下载任务的各种回调函数，包括错误处理、进度更新、下载完成等
        val downloadListener = object : download.utils.DownloadTask.DownloadListener {
            /**
             * 当下载过程中出现错误时回调此方法
             *
             * @param url 下载失败的URL或相关标识
             * @param errorMsg 错误信息
             */
            override fun onError(url: String, errorMsg: String) {
                // 判断任务是否已被取消，若已取消，则不再处理错误反馈给前端
                if (isCancelled) {
                    Log.e(logTag, "下载报错，不在处理...")
                    return
                } else {
                    // The first error from any segment cancels the whole download and is passed to
                    // the listener with the entity URL.
                    Log.e(
                        logTag,
                        "onError -> ${task.fileName} -> $indexName 下载出错，停止下载，反馈给前端...$errorMsg"
                    )
                    // 取消当前任务，并将错误信息及URL反馈给前端监听器
                    cancel()
                    listener.onError(task.url, errorMsg)
                }
            }

            /**
             * 当ts文件下载过程中进度更新时回调此方法
             *
             * @param url ts文件的URL地址
             * @param increment 增量大小（即本次新增的字节数）
             */
            override fun onProgress(url: String, increment: Int) {
                if (!isCancelled) {
                    // 更新当前下载进度，累加新下载的字节数
                    progressBytes += increment
                }
            }

            /**
             * 当ts文件完全下载完成时回调此方法
             *
             * @param url ts文件的URL地址
             * @param size 已下载的文件大小（以字节为单位）
             */
            override fun onComplete(url: String, size: Long) {
                // Callbacks arriving after cancel are ignored entirely, so their bytes and
                // completion are not counted.
                if (!isCancelled) {
                    // 初始化分片只累加字节数，不计入分片完成状态
                    if (indexName != seg.indexName) {
                        downloadedBytes += size
                        return
                    }
                    // 更新已完成任务计数器，并累加已下载的文件大小
                    completedCount++
                    downloadedBytes += size
                    Log.d(
                        logTag,
                        "onComplete -> ${task.fileName} -> $indexName 已完成下载, 当前已下载：$completedCount，总任务数：$totalCount"
                    )

                    // 更新当前分片的大小和完成状态
                    seg.complete = true
                    seg.isError = false
                    seg.tsSize = size

                    val m3u8 = task.m3u8
                    val tsList = m3u8?.tsList

                    // 检查所有ts分片是否都已完成
                    var flag = true
                    // Completion is decided by scanning every segment's complete flag, not by
                    // comparing completedCount with totalCount; with 5 segments where 4 are
                    // complete, this task marking the fifth makes flag stay true.
                    if (!tsList.isNullOrEmpty()) {
                        for (item in tsList) {
                            if (!item.complete) {
                                flag = false
                                break
                            }
                        }
                    }

                    if (isCancelled) {
                        return
                    }

                    if (flag && tsList != null) {
                        finishDownload()
                    }
                }
            }
        }

        // 创建并返回一个新的下载任务实例，传入下载地址、存储路径等参数
        val configHeaders = task.header
        // Each task writes to buildTsFilePath(tsDirPath, indexName) and sends the entity's
        // headers.
        return download.utils.DownloadTask(
            url,
            DownloadFilePaths.buildTsFilePath(tsDirPath, indexName),
            downloadListener,
            configHeaders
        )
    }

    /**
     * 开启一个定时任务，用于更新下载进度等信息
     */
    private fun startProgressTimer() {
        // Observable.interval emits on RxJava's computation scheduler by default, so these ticks
        // run off both the caller's thread and the pool threads.
        disposable?.dispose()

        // 每隔intervalMillis毫秒创建一次间隔事件并订阅
        disposable = Observable.interval(intervalMillis, TimeUnit.MILLISECONDS)
            .subscribe(Consumer { _ ->
                // 通知监听器当前下载进度信息（本次新增字节数、完成百分比和已下载字节数）
                listener.onProgress(
                    task.url,
                    progressBytes,
                    completedCount * 100f / totalCount,
                    downloadedBytes
                )

                // 重置已下载字节数计数器以便计算下一秒钟的速度
                progressBytes = 0

                // The entity is saved on every tick, so the stored segment flags and sizes follow
                // progress once a second.
                DatabaseUtils.insertOrUpdateTask(task)
            }, Consumer {
                // 输出异常信息
                it?.printStackTrace()
            })
    }
}
