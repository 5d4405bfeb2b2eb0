/*
 * A process-wide facade over a swappable download engine that sends configuration, control
 * commands and database queries to the right place. init must run first, because the lateinit
 * downloadManager backs the flags, the listener, the task state checks and the play paths. Tuning
 * values go to the shared DownloadParams object. Start, stop, resume and delete are sent as
 * intents to DownloadService, which tells them apart by the integer "action" extra. Async queries
 * run through AsyncHelper against the Room DAO and report back through callbacks, while the Sync
 * variants query on the calling thread.
 */
package com.obleza.downloader

import android.app.Application
import android.content.Intent
import androidx.annotation.IntRange
import com.blankj.utilcode.util.ServiceUtils
import com.blankj.utilcode.util.Utils
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import com.obleza.downloader.service.DownloadService
import download.BaseDownloadManager
import download.LocalDownloadManager
import download.MultiDownloadManager2
import download.utils.AsyncHelper
import listener.DownloadListener
import proxy.ProxyServer

/**
 * 多线程下载器管理器
 */
object MultiDownloadManager {
    const val TAG = "MultiDownload"
    /**
     * Reading this before init throws UninitializedPropertyAccessException, and each later init
     * call replaces the engine.
     */
    lateinit var downloadManager: BaseDownloadManager
    /**
     * The proxy is created only on the first getPlayPath call that needs a proxied URL.
     */
    private val proxyServer by lazy {
        ProxyServer()
    }

    /**
     * 初始化下载管理器
     * @param application 上下文
     * @param type 2：本地的多线程同时下载，其他：多线程同时下载
     */
    fun init(application: Application, type: Int): MultiDownloadManager {
        // Only type 2 selects LocalDownloadManager, and any other value, such as 0 or 1, selects
        // MultiDownloadManager2.
        downloadManager = if (type == 2) {
            LocalDownloadManager()
        } else {
            MultiDownloadManager2()
        }
        // The engine is initialised before this returns, so chained setters and a listener set
        // afterwards act on a ready engine.
        downloadManager.init(application)
        return this
    }

    /////////////////////////////////参数设置////////////////////////////////////////
    /**
     * Apple协议的ts分片最多允许失败的数量,超过此数量认为失败
     */
    fun setMaxErrorTsCount(@IntRange(from = 0, to = 20) maxErrorTsCount: Int): MultiDownloadManager {
        // Tuning setters write to the shared DownloadParams rather than to the engine, and
        // @IntRange is only a lint check, so out-of-range values are not rejected at runtime.
        DownloadParams.setMaxErrorTsCount(maxErrorTsCount)
        return this
    }

    /**
     * 网络连接超时时间
     */
    fun setNetworkTimeOut(@IntRange(from = 1000, to = 60000) networkTimeOut: Int): MultiDownloadManager {
        DownloadParams.setNetworkTimeOut(networkTimeOut)
        return this
    }

    /**
     * 多任务下载，设置最大线程数
     */
    fun setMaxThreadNumber(@IntRange(from = 1, to = 10) maxThreadNumber: Int): MultiDownloadManager {
        DownloadParams.setMaxThreadNumber(maxThreadNumber)
        return this
    }

    /**
     * 设置下载错误后，最大重试次数
     */
    fun setMaxRetryTimes(@IntRange(from = 1, to = 5) maxRetryTimes: Int): MultiDownloadManager {
        DownloadParams.setMaxRetryTimes(maxRetryTimes)
        return this
    }

    /**
     * 设置最大下载队列数
     */
    fun setMaxDownloadQueueCount(@IntRange(from = 1, to = 10) maxDownloadQueueCount: Int): MultiDownloadManager {
        DownloadParams.setMaxDownloadQueueCount(maxDownloadQueueCount)
        return this
    }

    /**
     * 设置最大下载栈数
     */
    fun setMaxDownloadStackCount(@IntRange(from = 1, to = 30) maxDownloadStackCount: Int): MultiDownloadManager {
        DownloadParams.setMaxDownloadStackCount(maxDownloadStackCount)
        return this
    }

    /**
     * 设置下载保存在sdcard上
     */
    var isDownloadSdcard: Boolean
        get() {
            // Both flags are stored in the engine, so reading or writing them before init throws.
            return downloadManager.isUseCard()
        }
        set(download) {
            downloadManager.setUseCard(download);
        }

    //只允许在wifi环境下下载
    var isOnlyWifiDownload: Boolean
        get() {
            return downloadManager.isOnlyWifi()
        }
        set(onlyWifi) {
            downloadManager.setOnlyWifi(onlyWifi)
        }

    // Function forms of the two flags and of downloadManager, as the callers use them.
    @JvmName("isDownloadSdcardFlag")
    fun isDownloadSdcard(): Boolean = isDownloadSdcard

    /**
     * The JvmName annotations give these functions JVM names that differ from the property
     * accessors isDownloadSdcard and setDownloadSdcard; without them the two would clash as
     * platform declarations.
     */
    @JvmName("setDownloadSdcardFlag")
    fun setDownloadSdcard(download: Boolean) {
        isDownloadSdcard = download
    }

    @JvmName("isOnlyWifiDownloadFlag")
    fun isOnlyWifiDownload(): Boolean = isOnlyWifiDownload

    @JvmName("setOnlyWifiDownloadFlag")
    fun setOnlyWifiDownload(onlyWifi: Boolean) {
        isOnlyWifiDownload = onlyWifi
    }

    /**
     * This JvmName avoids a clash with the generated getter of the public downloadManager
     * property.
     */
    @JvmName("downloadManagerOf")
    fun getDownloadManager(): BaseDownloadManager = downloadManager

    /**
     * 设置下载回调
     */
    fun setDownloadListener(downloadListener: DownloadListener): MultiDownloadManager {
        downloadManager.setListener(downloadListener)
        return this
    }

    ///////////////////////////////通过Service调用////////////////////////////////////////
    fun startDownload(task: DownloadEntity) {
        // Every command starts DownloadService with an "action" code: 1 is start, with the entity
        // under "task"; 2, 3 and 4 are stop, resume and delete for the "download_url" extra; 5 is
        // stop all; and 0 is resume all.
        val intent = Intent(Utils.getApp(), DownloadService::class.java)
        intent.putExtra("task", task)
        intent.putExtra("action", 1)
        ServiceUtils.startService(intent)
    }

    fun stopDownload(url: String) {
        val intent = Intent(Utils.getApp(), DownloadService::class.java)
        intent.putExtra("download_url", url)
        intent.putExtra("action", 2)
        ServiceUtils.startService(intent)
    }

    fun resumeDownload(url: String) {
        val intent = Intent(Utils.getApp(), DownloadService::class.java)
        intent.putExtra("download_url", url)
        intent.putExtra("action", 3)
        ServiceUtils.startService(intent)
    }

    fun deleteDownload(url: String) {
        val intent = Intent(Utils.getApp(), DownloadService::class.java)
        intent.putExtra("download_url", url)
        intent.putExtra("action", 4)
        ServiceUtils.startService(intent)
    }

    /**
     * Stop all carries no URL extra, so the service only receives action 5.
     */
    fun stopAllDownload() {
        val intent = Intent(Utils.getApp(), DownloadService::class.java)
        intent.putExtra("action", 5)
        ServiceUtils.startService(intent)
    }

    /**
     * Resume all is code 0, which is also the default an Intent reader gets when the extra is
     * missing.
     */
    fun resumeAllDownload() {
        val intent = Intent(Utils.getApp(), DownloadService::class.java)
        intent.putExtra("action", 0)
        ServiceUtils.startService(intent)
    }

    /**
     * The current task list is loaded first, and then each task is deleted on the background
     * worker with false as the second argument. An empty list still reports true. A failure inside
     * the loop reports false, and tasks deleted before it stay deleted.
     */
    fun deleteAllTasks(complete: (Boolean) -> Unit) {
        getAllDownloadTasks {
            AsyncHelper.instance.runAsyncWithCallbacks({
                for (task in it) {
                    downloadManager.deleteDownload(task.url, false)
                }
                // The background block must return a value, and this 1 is only that value.
                1
            }, {
                complete(true)
            },{
                complete(false)
            })
        }
    }
    /**
     * A null or empty DAO result and a failed query both yield a new empty list, so callers cannot
     * tell "no tasks" from an error.
     */
    fun getAllDownloadTasks(complete: (ArrayList<DownloadEntity>) -> Unit) {
        AsyncHelper.instance.runAsyncWithCallbacks({
            DownloadRoomUtils.getInstance().downloadDao().getAllTasks()
        }, {
            (if (it == null || it.isEmpty()) {
                ArrayList()
            } else {
                ArrayList(it)
            })?.apply {
                complete(this)
            }
        }){
            complete(ArrayList())
        }
    }

    /**
     * 是否可以再添加新的任务，
     * @return false代表不能再添加新任务
     */
    fun isAllowAddNewTask(): Boolean {
        return downloadManager.canAddTask();
    }

    /**
     * 任务是否正在下载
     */
    fun isTaskRunning(url: String): Boolean {
        // This returns false when the engine has no task for the URL, and otherwise reports
        // whether that task is active.
        return downloadManager.findTask(url)?.let { task ->
            downloadManager.isActive(task)
        } ?: run {
            false
        }
    }

    /**
     * 获取所有正在下载的任务
     */
    fun getDownloadingTask(): ArrayList<DownloadEntity> {
        return downloadManager.getActiveTasks()
    }

    /**
     * 返回一条播放url
     */
    fun getPlayPath(task: DownloadEntity): String? {
        // When the engine reports a maximum concurrency of 2, the stored file path is returned as
        // is. Any other value, for example 3, wraps the path with proxyServer.toProxyUrl, which
        // may return null.
        return if (downloadManager.getMaxConcurrency() == 2) {
            task.filePath
        } else {
            proxyServer.toProxyUrl(task.filePath)
        }
    }

    /**
     * 根据文件路径返回一条播放url
     */
    fun getPlayPath(path: String): String? {
        return if (downloadManager.getMaxConcurrency() == 2) {
            path
        } else {
            proxyServer.toProxyUrl(path)
        }
    }

    /**
     * 根据url找到下载的task
     */
    fun getTaskByUrlSync(url: String): DownloadEntity? {
        // The Sync variants call the DAO directly on the caller's thread with no AsyncHelper step,
        // and they return whatever the DAO returns, including null.
        return DownloadRoomUtils.getInstance().downloadDao().getTaskByUrl(url)
    }

    fun getTasksByVideoIdAndSourceSync(videoId: Long, sourceId: Int): MutableList<DownloadEntity>? {
        return DownloadRoomUtils.getInstance().downloadDao()
            .getTasksByVideoIdAndSourceId(videoId, sourceId)
    }

    fun getTaskByVideoIdAndEpisodeAndStatus(
        videoId: Long,
        episodeNo: Int,
        status: Int,
        success: (result: ArrayList<DownloadEntity>) -> Unit,
    ) {
        // Status is passed before episodeNo because the DAO's parameter order differs from this
        // method's.
        AsyncHelper.instance.runAsyncWithCallbacks({
            DownloadRoomUtils.getInstance().downloadDao()
                .getTaskByVideoIdAndEpisodeAndStatus(videoId, status, episodeNo)
        }, {
            // The result is copied into a new ArrayList, and null, empty or failed queries all
            // give an empty list.
            if (it.isNullOrEmpty()) {
                success(ArrayList())
            } else {
                success(ArrayList(it))
            }
        }){
            success(ArrayList())
        }
    }

    fun getTaskByVideoIdAndStatus(videoId: Long, status: Int, complete: (ArrayList<DownloadEntity>) -> Unit) {
        AsyncHelper.instance.runAsyncWithCallbacks({
            DownloadRoomUtils.getInstance().downloadDao().getTasksByVideoIdAndStatus(videoId,status)
        }, {
            if (it.isNullOrEmpty()) {
                complete(ArrayList())
            } else {
                complete(ArrayList(it))
            }
        }){
            complete(ArrayList())
        }
    }

    /**
     * 根据视频id、源id和剧集找到下载的task
     */
    fun getTasksByVideoAndSourceIdAndEpisode(videoId: Long, sourceId: Int, episodeNo: Int, complete: (DownloadEntity?) -> Unit) {
        // The single entity is passed through unchanged, so the callback gets null both when
        // nothing matches and when the query fails.
        AsyncHelper.instance.runAsyncWithCallbacks({
            DownloadRoomUtils.getInstance().downloadDao()
                .getTasksByVideoAndSourceIdAndEpisode(videoId, sourceId, episodeNo)
        }, {
            complete(it)
        }){
            complete(null)
        }
    }

    fun getTasksByVideoAndSourceIdAndEpisodeSync(videoId: Long, sourceId: Int, episodeNo: Int): DownloadEntity? {
        return DownloadRoomUtils.getInstance().downloadDao()
            .getTasksByVideoAndSourceIdAndEpisode(videoId, sourceId, episodeNo)
    }

    fun getTasksByStatus(status:Int, complete: (ArrayList<DownloadEntity>) -> Unit) {
        AsyncHelper.instance.runAsyncWithCallbacks({
            DownloadRoomUtils.getInstance().downloadDao().getTasksByStatus(status)
        }, {
            if (it.isNullOrEmpty()) {
                complete(ArrayList())
            } else {
                complete(ArrayList(it))
            }
        }){
            complete(ArrayList())
        }
    }

    //////////////////////////////数据库操作///////////////////////////////////////
    /**
     * 更新一个下载任务
     */
    fun updateTaskAndSendMessage(task: DownloadEntity) {
        // This only delegates to the engine's persistTask, so what is stored and whether any
        // message goes out depends on the engine.
        downloadManager.persistTask(task)
    }

    /**
     * @return true代表有下载任务正在执行, false代表没有正在执行的下载任务
     */
    fun hasDownloadingTask(): Boolean {
        // This delegates to the engine's hasUnfinishedTasks, so it reflects the engine's in-memory
        // state rather than a database query.
        return downloadManager.hasUnfinishedTasks()
    }
}
