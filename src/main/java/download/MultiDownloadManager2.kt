/*
 * Takes a DownloadEntity through two stages: an RxM3U8Parser resolves the playlist, then the
 * result picks either FenmeRoTask or the retrying TsListDownloader. Each stage is stored in a
 * url-keyed map so later cancel, delete or completion calls can find and cancel it. Callbacks
 * report back through saveTask, onStart2, updateProgress, onTaskFinished and onTaskError. Failures
 * are split by whether NetworkUtils reports a connection.
 */
package download

import android.text.TextUtils
import android.util.Log
import api.DownloadListener2
import api.DownloadTask
import callback.ParseCallback
import com.blankj.utilcode.util.NetworkUtils
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import com.obleza.downloader.model.M3U8
import com.obleza.downloader.utils.DownloadFilePaths
import app.fenmero.FenmeRoTask
import downloader.parse.RxM3U8Parser
import app.download.TsListDownloader
import download.utils.AsyncHelper
import java.io.File

/**
 * @Desc: 下载管理器，负责解析、下载和重试逻辑
 * 实现 startDownloader 和 getMaxConcurrency
 */
open class MultiDownloadManager2 : BaseDownloadManager() {
    // 解析任务集合 url -> Task
    private val parseTasks by lazy {
        HashMap<String, RxM3U8Parser>()
    }

    // 下载任务集合 url -> Task
    private val downloadTasks by lazy {
        HashMap<String, DownloadTask>()
    }

    override fun getMaxConcurrency(): Int = 0

    override fun startDownloader(task: DownloadEntity) {
        val rxM3U8Parser = RxM3U8Parser(task)

        //开始解析URL
        rxM3U8Parser.startParse(object : ParseCallback {
            override fun onSuccess(playlist: M3U8?) {
                // A null playlist or tsList is logged as 0 segments.
                val tsSize = playlist?.tsList?.size ?: 0
                Log.d("MultiDownload", "解析完成 => tsSize => $tsSize")
                // 移除执行队列
                cancelParse(task.url)
                // In state 8 the parser is dropped, but the playlist is not stored and nothing is
                // saved or started.
                if (task.state == 8) {
                    return
                }
                //将解析完成的M3U8对象设置到数据模型
                task.m3u8 = playlist
                // State 5 only persists the task with its new playlist; any other state starts a
                // download right away.
                when (task.state) {
                    5 -> {
                        saveTask(task)
                    }
                    else -> {
                        val m3U8 = task.m3u8
                        // Only isM3U8 true goes to the retrying TsListDownloader; a null playlist
                        // or any other result goes to FenmeRoTask.
                        if (m3U8?.isM3U8 == true) {
                            // 更新开始下载动作
                            restartDownload(task)
                        } else {
                            // 更新开始下载动作
                            startDownload(task)
                        }
                    }
                }
            }

            override fun onError(error: String) {
                Log.e("MultiDownload", "解析失败 => 错误信息：${error}")
                cancelParse(task.url)
                // The cached files are deleted in the background without waiting, so the error
                // report below does not depend on the deletion finishing.
                AsyncHelper.runAsync {
                    // 如果解析失败，删除旧的本地缓存化文件
                    DownloadFilePaths.deleteProxyDirectory(task.fileDirPath)
                    DownloadFilePaths.deleteLocalM3u8File(task.fileDirPath)
                    DownloadFilePaths.deleteKeysDirectory(task.fileDirPath)
                    true
                }
                // Tasks in states 8 and 5 get the cleanup but no error report.
                if (task.state != 8
                    && task.state != 5
                ) {
                    // 更新任务
                    if (NetworkUtils.isConnected()) {
                        task.errorMsg = error
                        task.m3u8 = null
                        onTaskError(task)
                    } else {
                        // When offline, the parser's message is replaced with a fixed network
                        // prompt, and onTaskError gets false as its second argument.
                        task.isNetworkError = true
                        task.errorMsg = "请检查您的网络链接！"
                        task.m3u8 = null
                        onTaskError(task, false)
                    }
                }
            }
        })
        // 添加到活动中
        parseTasks[task.url] = rxM3U8Parser
    }

    override fun onRemove(task: DownloadEntity) {
        // TextUtils.isEmpty covers both null and empty, which is what lets the !! below hold.
        if (TextUtils.isEmpty(task.fileDirPath)) return
        // The directory is deleted off the calling thread after a one-second pause, and only if it
        // still exists.
        AsyncHelper.runAsync {
            //停留1秒，然后尝试删除缓存目录
            Thread.sleep(1000)
            val dir = File(task.fileDirPath!!)
            if (dir.exists()) {
                dir.deleteRecursively()
            }
            1
        }
    }

    private fun startDownload(task: DownloadEntity) {
         // Used when the parsed playlist's isM3U8 is not true; a failure here ends the task with
         // no retry.
         var downloadTask = FenmeRoTask(task, object : DownloadListener2 {

            override fun onStart(url: String) {
                onStart2(url)
            }

            override fun onProgress(url: String, downloadLength: Long, speed: Float, size: Long) {
                updateProgress(url, downloadLength, speed, size)
            }

            override fun onSuccess(task: DownloadEntity) {
                Log.d("MultiDownload", "onSuccess...下载成功")
                cancelDownload(task.url)
                onTaskFinished(task)
            }

            // The url argument selects the map entry to drop, while the captured task carries the
            // error state.
            override fun onError(url: String, msg: String) {
                Log.e("MultiDownload", "onError..." + msg + "  停止下载")
                // 移除执行队列
                cancelDownload(url)
                if (!NetworkUtils.isConnected()) {
                    task.isNetworkError = true
                    task.errorMsg = "请检查您的网络链接！"
                    onTaskError(task, false)
                } else {
                    task.errorMsg = msg
                    onTaskError(task)
                }
            }
        })
        // 添加到活动中
         downloadTasks[task.url] = downloadTask
    }

    /**
     * Each failure below maxRetryTimes bumps retryTime and builds a fresh TsListDownloader for the
     * same task, replacing its map entry. For example, with maxRetryTimes 3 and retryTime starting
     * at 0, failures one to three retry and the fourth reports the error.
     */
    private fun startRetryDownload(task: DownloadEntity) {
        var tsDownloader: TsListDownloader = TsListDownloader(task, object : DownloadListener2 {

            override fun onStart(url: String) {
                onStart2(url)
            }

            override fun onProgress(url: String, downloadLength: Long, speed: Float, size: Long) {
                updateProgress(url, downloadLength, speed, size)
            }

            override fun onSuccess(task: DownloadEntity) {
                Log.e("MultiDownload", "onSuccess...下载成功")
                cancelDownload(task.url)
                onTaskFinished(task)
            }

            override fun onError(url: String, msg: String) {
                Log.e("MultiDownload", "onError...$msg，errorTimes: ${task.retryTime}")
                if (task.retryTime < DownloadParams.maxRetryTimes) {
                    task.retryTime = task.retryTime + 1
                    // 移除执行队列
                    cancelDownload(url)
                    Log.e(
                        "ReOkHttpTsV2",
                        "${task.fileName} -> 下载失败，准备进行第${task.retryTime}次重试..."
                    )
                    startRetryDownload(task)
                } else {
                    // 移除执行队列
                    cancelDownload(url)
                    task.errorMsg = msg
                    // The second argument is the negation of isNetworkError, which in this class
                    // only the parse and FenmeRoTask error paths set to true.
                    onTaskError(task, !task.isNetworkError)
                }
            }
        })
        // 添加到活动中
        downloadTasks[task.url] = tsDownloader
    }

    /**
     * Clears any earlier downloader for the url before the retrying one takes its place.
     */
    private fun restartDownload(task: DownloadEntity) {
        // 移除执行队列
        cancelDownload(task.url)
        startRetryDownload(task)
    }

    /**
     * Removes the entry and then cancels it; an unknown url does nothing.
     */
    private fun cancelDownload(url: String) {
        if (downloadTasks.containsKey(url)) {
            downloadTasks.remove(url)?.cancel()
        }
    }

    /**
     * Cancels both stages but keeps the downloader entry in downloadTasks, whereas onBeforeDelete
     * removes both entries.
     */
    override fun cancelDownloader(url: String) {
        if (parseTasks.containsKey(url)) {
            parseTasks.remove(url)?.cancel()
        }
        if (downloadTasks.containsKey(url)) {
            downloadTasks[url]?.cancel()
        }
    }

    override fun onBeforeDelete(url: String) {
        if (parseTasks.containsKey(url)) {
            parseTasks.remove(url)?.cancel()
        }
        if (downloadTasks.containsKey(url)) {
            downloadTasks.remove(url)?.cancel()
        }
    }

    /**
     * Both parse callbacks call this with task.url, so the parser leaves the map once it has
     * reported.
     */
    private fun cancelParse(url: String?) {
        if (parseTasks.containsKey(url)) {
            parseTasks.remove(url)?.cancel()
        }
    }

}
