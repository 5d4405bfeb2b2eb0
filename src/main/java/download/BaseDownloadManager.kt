/*
 * Keeps an in-memory list of download entities, tracks each one with an integer state, and
 * schedules them against the DownloadParams queue limit. Subclasses supply the real downloader
 * through startDownloader, cancelDownloader and onRemove, and report back through updateProgress,
 * onStartStatus, onStopStatus, onErrorStatus and onTaskFinished. Most state changes pass through
 * persistTask, which writes to the database and then notifies the listener. init must run first:
 * it loads stored tasks, resets recoverable ones to waiting, and registers for network changes,
 * which pause or resume tasks depending on the Wi-Fi-only preference.
 */
package download

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.obleza.downloader.db.DatabaseUtils
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.obleza.downloader.model.DownloadParams.INSTANCE as DownloadParams
import com.obleza.downloader.utils.DownloadFilePaths
import listener.DownloadListener

/**
 * 多任务下载管理器
 */
abstract class BaseDownloadManager : NetworkUtils.OnNetworkStatusChangedListener {

    companion object {
        // 调试TAG
        const val LOG_TAG = "MultiDownload"
    }

    /**
     * 下载事件回调
     */
    private var listener: DownloadListener? = null

    // 下载任务列表
    private val taskList: ArrayList<DownloadEntity> by lazy { ArrayList() }

    /** 下载是否处于活跃状态 */
    fun isActive(task: DownloadEntity)
            = task.state == 2 || task.state == 4 || task.state == 3

    abstract fun getMaxConcurrency(): Int

    /** 取消当前下载 */
    abstract fun cancelDownloader(url: String)

    /** 启动下载回调 */
    abstract fun startDownloader(entity: DownloadEntity)

    /** 移除任务相关数据 */
    abstract fun onRemove(entity: DownloadEntity)

    /**
     * Null entities and states 7 and 8 are ignored, so a deleted task is never turned back into
     * state 6. Network and enqueue failures pass startNext false, so a task that could not start
     * does not immediately pull in another one.
     */
    open fun onErrorStatus(entity: DownloadEntity?, startNext: Boolean = true) {
        if (entity != null && entity.state != 7 && entity.state != 8) {
            Log.e(LOG_TAG, "${entity.fileName} => onError..." + entity.errorMsg)
            cancelDownloader(entity.url)
            entity.state = 6
            persistTask(entity)
            if (startNext) startNextTask()
        }
    }

    /** onErrorStatus under the name the downloaders' listeners use. */
    fun onTaskError(entity: DownloadEntity?, startNext: Boolean = true) = onErrorStatus(entity, startNext)

    /**
     * State 1 means waiting; startNextTask and startQueuedTasks pick tasks in this state.
     */
    open fun markWaiting(task: DownloadEntity) {
        task.state = 1
        persistTask(task)
    }

    /**
     * State 2 is set before the downloader reports start (3) or progress (4); all three count as
     * running.
     */
    open fun markRunning(task: DownloadEntity) {
        task.state = 2
        persistTask(task)
    }

    /** 下载进度回调 */
    open fun updateProgress(url: String, speed: Long, percent: Float, contentLength: Long) {
        // Progress for a url not in the list is dropped silently.
        val task = findTask(url) ?: return
        // A late progress callback after a stop, error or delete is ignored, so it cannot flip the
        // task back to 4.
        if (!isActive(task)) {
            return
        }
        task.speed = speed
        task.percent = percent
        task.contentLength = contentLength
        task.state = 4
        persistTask(task)
    }

    open fun onStartStatus(url: String) {
        val task = findTask(url) ?: return
        task.state = 3
        Log.d(LOG_TAG, "${task.fileName} => onStart...")
        persistTask(task)
    }

    /** onStartStatus under the name the downloaders' listeners use. */
    fun onStart2(url: String) = onStartStatus(url)

    open fun onStopStatus(url: String, startNext: Boolean = true) {
        val task = findTask(url) ?: return
        // Clearing isNetworkError keeps onConnected from auto-restarting a task the user paused.
        task.state = 5
        task.isNetworkError = false
        persistTask(task)
        if (startNext) {
            startNextTask()
        }
    }

    /**
     * No state is set here; the subclass is expected to have stored the finished state before
     * calling.
     */
    open fun onTaskFinished(task: DownloadEntity) {
        notifyListener(task)
        startNextTask()
    }

    @Synchronized
    fun startNextTask() {
        if (!hasFreeSlot()) return
        // The first waiting task in list order is taken, which after init is videoId order, then
        // episode order.
        val next = taskList.firstOrNull { it.state == 1 } ?: return
        startTask(next)
    }

    @Synchronized
    fun startQueuedTasks() {
        if (!canStartDownloads()) return
        // Both sorts are stable, so the later sort by videoId keeps episode order within each
        // video: (v2,e1),(v1,e3),(v1,e2) becomes (v1,e2),(v1,e3),(v2,e1).
        val readyTasks = taskList
            .filter {
                it.state == 1 ||
                        // paused tasks too, so "start all" undoes "pause all"
                        it.state == 5 ||
                        (it.state == 6 && it.retryTime < DownloadParams.maxRetryTimes)
            }
            .sortedBy { it.episode }
            .sortedBy { it.videoId }
        if (readyTasks.isEmpty()) return
        // The count is capped at the list size: a limit of 3 with 5 ready tasks starts the first
        // 3, and startTask rechecks network and slots for each one.
        val freeSlots = DownloadParams.maxDownloadQueueCount.coerceAtMost(readyTasks.size)
        for (i in 0 until freeSlots) {
            startTask(readyTasks[i])
        }
    }

    @Synchronized
    fun startTaskByUrl(url: String) {
        val task = findTask(url) ?: return
        startTask(task)
    }

    /** 通知下载消息 */
    fun notifyListener(entity: DownloadEntity) {
        listener?.onDownloadChanged(entity)
    }

    /** 设置下载事件回调监听器 */
    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    /**
     * The true argument makes SPUtils commit instead of apply.
     */
    fun setUseCard(useCard: Boolean) {
        SPUtils.getInstance().put("isUseCard", useCard, true)
    }

    /** 是否仅允许wifi下载 */
    fun setOnlyWifi(onlyWifi: Boolean) {
        SPUtils.getInstance().put("isOnlyWifi", onlyWifi, true)
    }

    @Synchronized
    fun addTask(task: DownloadEntity) {
        // Duplicate urls are rejected whatever their state, including states 7 and 8.
        if (containsUrl(task.url)) {
            ToastUtils.showShort("任务已在下载队列中！")
            return
        }
        // The stack limit counts every task not in states 0, 7 or 8.
        if (!canAddTask()) {
            ToastUtils.showShort("已达到最大下载数量，请等待其它下载任务完成!")
            return
        }
        enqueueTask(task)
    }

    fun enqueueTask(entity: DownloadEntity) {
        val downloadFilePath = DownloadFilePaths.getDownloadFilePath(entity.fileName)
        // The entity is not in the list yet, but onErrorStatus still marks it 6 and persists it.
        if (downloadFilePath == null || TextUtils.isEmpty(downloadFilePath)) {
            entity.errorMsg = "文件根目录创建失败！"
            onErrorStatus(entity, false)
            return
        }
        entity.fileDirPath = downloadFilePath

        //本地添加下载数据
        taskList.add(entity)

        //标记等待下载
        markWaiting(entity)

        //下载条件判断
        if (!checkNetwork(entity)) return

        //先判断当前队列中是否有可用的下载节点
        if (!hasFreeSlot()) return

        markRunning(entity)
        //记录开始下载时间
        entity.startTaskTime = System.currentTimeMillis()

        //开启下载
        startDownloader(entity)
    }

    fun startTask(entity: DownloadEntity) {
        val task = findTask(entity.url)
        // Tasks in states 7 and 8 are never restarted, and active ones are not started twice.
        if (task == null || task.state == 7 || task.state == 8) {
            return
        }
        if (isActive(task)) {
            return
        }
        if (!checkNetwork(task)) {
            return
        }
        //队列已满时暂停最早启动的任务
        if (!hasFreeSlot()) {
            // When the queue is full, the running task with the smallest startTaskTime is
            // cancelled and set back to waiting. With a limit of 2 and tasks started at 100 and
            // 200 ms, the one started at 100 gives way.
            getRunningTasks().minByOrNull { it.startTaskTime }?.also {
                cancelDownloader(it.url)
                markWaiting(it)
            }
        }
        //重置某些变量
        task.isNetworkError = false
        // Resetting retryTime gives a manual start the full retry budget again.
        task.retryTime = 0
        //记录下载时间
        task.startTaskTime = System.currentTimeMillis()
        markRunning(task)
        //开启下载
        startDownloader(task)
    }

    @Synchronized
    fun stopAll() {
        getRunningTasks().forEach {
            // startNext is false so stopping everything does not immediately launch waiting tasks.
            stopDownload(it.url, false)
        }
    }

    @Synchronized
    fun stopDownload(url: String, startNext: Boolean = true) {
        cancelDownloader(url)
        onStopStatus(url, startNext)
    }

    fun saveTask(task: DownloadEntity) {
        // Unlike persistTask, this write does not notify the listener.
        DatabaseUtils.insertOrUpdateTask(task)
    }

    fun persistTask(task: DownloadEntity) {
        // The listener is notified from the database callback, so it sees the task after the
        // write.
        DatabaseUtils.insertOrUpdateTask(task) {
            notifyListener(task)
        }
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        when (networkType) {
            // On Wi-Fi or ethernet, only tasks flagged as network errors restart; paused tasks
            // stay paused.
            NetworkUtils.NetworkType.NETWORK_WIFI,
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> {
                //wifi状态，启动对应的下载队列
                //这里面只需要考虑网络错误得下载任务
                taskList.filter { it.isNetworkError }.forEach {
                    startTask(it)
                }
            }

            NetworkUtils.NetworkType.NETWORK_5G,
            NetworkUtils.NetworkType.NETWORK_4G,
            NetworkUtils.NetworkType.NETWORK_3G,
            NetworkUtils.NetworkType.NETWORK_2G,
            NetworkUtils.NetworkType.NETWORK_UNKNOWN -> {
                // 仅wifi模式下执行停止操作
                if (isOnlyWifi()) {
                    // On cellular with Wi-Fi-only set, tasks in states 2 to 4 are cancelled and
                    // flagged, so a later Wi-Fi connection resumes them.
                    taskList.filter {
                        it.state == 2 ||
                                it.state == 3 ||
                                it.state == 4

                    }.forEach {
                        cancelDownloader(it.url)
                        it.state = 6
                        it.isNetworkError = true
                        it.errorMsg = "不允许流量下载！"
                        //保存任务下载信息
                        persistTask(it)
                    }
                } else {
                    taskList.filter { it.isNetworkError }.forEach {
                        startTask(it)
                    }
                }
            }

            else -> { }
        }
    }

    // 检查全局下载前置条件（有网且不受网络限制），不通过则直接返回
    fun canStartDownloads(): Boolean {
        // Unlike checkNetwork, this global check changes no task.
        if (!NetworkUtils.isConnected()) return false                 // 没网
        if (NetworkUtils.isMobileData() && isOnlyWifi()) return false   // 蜂窝且不允许
        if (taskList.isEmpty()) return false        // 队列为空
        if (!hasFreeSlot()) {
            Log.e(LOG_TAG, "下载队列达到极限，无法进行新的下载")
            return false
        }
        return true
    }

    fun hasFreeSlot(): Boolean {
        val runningTaskCount = getRunningCount()
        Log.e(LOG_TAG, "正在运行的任务数 -> $runningTaskCount")
        // Running means states 2, 3 or 4, counted against maxDownloadQueueCount.
        return runningTaskCount < DownloadParams.maxDownloadQueueCount
    }

    fun checkNetwork(entity: DownloadEntity): Boolean {
        //url或文件名异常直接返回
        if (TextUtils.isEmpty(entity.url) || TextUtils.isEmpty(entity.videoName)) {
            Log.e(LOG_TAG, "url or videoName is null")
            entity.errorMsg = "url or videoName is null!"
            // Bad input uses the default startNext true, unlike the network failures below.
            onErrorStatus(entity)
            return false
        }
        if (!NetworkUtils.isConnected()) {
            Log.e(LOG_TAG, "${entity.fileName} => 没有网络，直接返回错误...")
            entity.isNetworkError = true
            entity.errorMsg = "请检查您的网络链接！"
            onErrorStatus(entity, false)
            return false
        }
        if (NetworkUtils.isMobileData() && isOnlyWifi()) {
            Log.e(LOG_TAG, "${entity.fileName} => 当前不允许使用流量下载...")
            entity.isNetworkError = true
            entity.errorMsg = "不允许流量下载！"
            onErrorStatus(entity, false)
            return false
        }
        return true
    }

    fun isQueueable(entity: DownloadEntity): Boolean {
        // init uses this to pick tasks that were running, or that failed with retries left, when
        // they were stored.
        return  entity.state == 2 ||
                entity.state == 3 ||
                entity.state == 4 ||
                (entity.state == 6 && entity.retryTime < DownloadParams.maxRetryTimes)
    }

    @Synchronized
    fun deleteDownload(url: String, startNext: Boolean = true) {
        // This hook runs before cancellation and before any removal.
        onBeforeDelete(url)
        cancelDownloader(url)
        // For an in-memory task, the task is removed from the list and the Room row is deleted;
        // state 8 is only sent to the listener and is not persisted.
        findTask(url)?.apply {
            taskList.remove(this)
            onRemove(this)
            DownloadRoomUtils.getInstance().downloadDao().delete(url)
            state = 8
            notifyListener(this)

            Log.e(LOG_TAG, "$videoName => 视频已删除")

            //删除后需要重新调度
            if (startNext) {
                Log.e(LOG_TAG, "准备启动下一个任务...")
                startNextTask()
            }
        } ?: run {
            // If the task is not in memory, it is looked up in the database by callback and
            // removed the same way; if nothing is found, nothing happens.
            DatabaseUtils.getTaskByUrl(url) { it?.apply {
                onRemove(this)
                DownloadRoomUtils.getInstance().downloadDao().delete(url)
                state = 8
                notifyListener(this)

                Log.e(LOG_TAG, "$videoName => 视频已删除")

                //删除后需要重新调度
                if (startNext) {
                    Log.e(LOG_TAG, "准备启动下一个任务...")
                    startNextTask()
                }
            }
            }
        }
    }

    open fun onBeforeDelete(url: String) { }

    override fun onDisconnected() {
        // On disconnect, running tasks become state 6 with the network flag, and no next task is
        // started.
        val runningTasks = taskList.filter { task ->
            task.state == 2 ||
                    task.state == 3 ||
                    task.state == 4
        }
        runningTasks.forEach { runTask ->
            cancelDownloader(runTask.url)
            runTask.state = 6
            runTask.isNetworkError = true
            runTask.errorMsg = "请检查您的网络链接！"
            persistTask(runTask)
        }
    }

    /**
     * Excludes states 0, 7 and 8.
     */
    fun getActiveTasks(): ArrayList<DownloadEntity> = taskList.filterTo(ArrayList()) {
        it.state != 7
                && it.state != 0
                && it.state != 8
    }

    fun getRunningCount() = taskList.count {
        it.state == 4 || it.state == 2 || it.state == 3
    }

    fun getRunningTasks() = taskList.filter {
        it.state == 4 || it.state == 2 || it.state == 3
    }

    fun findTask(url: String) = taskList.find { it.url == url }

    /**
     * An empty list gives false.
     */
    fun hasUnfinishedTasks() = run {
        if (taskList.isEmpty()) return@run false
        taskList.any { it.state != 7 && it.state != 8 && it.state != 0 }
    }

    open fun init(application: Application) {
        DownloadRoomUtils.initRoom(application)

        // 加载数据库中的下载任务
        DatabaseUtils.exchangeDatabase { it.apply {
            // 注册网络变化回调
            NetworkUtils.registerNetworkStatusChangedListener(this@BaseDownloadManager)
            // The listener is registered before this check, and an empty database leaves the
            // current in-memory list untouched.
            if (isEmpty()) return@apply
            // 可恢复的任务重置为等待状态
            taskList.clear()
            forEach {
                if (isQueueable(it)) {
                    it.state = 1
                    it.retryTime = 0
                }
            }
            // Same videoId-then-episode order as startQueuedTasks uses.
            val finalData = sortedBy { it.episode }.sortedBy { it.videoId }
            taskList.addAll(finalData)
        }
        }
    }

    fun containsUrl(url: String) = taskList.any { it.url == url }

    /**
     * Compared with maxDownloadStackCount, not the running limit.
     */
    fun canAddTask() = taskList.count {
        it.state != 7 &&
                it.state != 0 &&
                it.state != 8
    } < DownloadParams.maxDownloadStackCount

    /**
     * isUseCard defaults to false, while isOnlyWifi below defaults to true, so cellular downloads
     * are blocked until setOnlyWifi(false) is called.
     */
    fun isUseCard() = SPUtils.getInstance().getBoolean("isUseCard", false)

    // 是否仅允许wifi下载
    fun isOnlyWifi() = SPUtils.getInstance().getBoolean("isOnlyWifi", true)
}
