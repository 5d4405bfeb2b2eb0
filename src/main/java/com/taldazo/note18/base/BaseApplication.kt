/*
 * Sets up the app process, but only in the main process: onCreate stores the application as the
 * shared context, configures analytics, the Room database, networking and the video SDK, starts
 * the downloader, and then runs a one-time migration of old history and favorites. The downloader
 * reports download state changes through DownloadEventListener, which posts them on EventBus. The
 * memory callbacks shrink Glide's cache. The companion object holds the process-wide context and
 * the restricted-mode and first-run flags that other screens read.
 */
package com.taldazo.note18.base

import app.ads.AdLogFormatter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.dalretec.videoplayer.ElreFenView
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.db.entity.VideoEpisodeEntity
import com.taldazo.note18.network.RetrofitUtils
import listener.DownloadListener
import app.episode.SimpleLoadMoreView
import org.greenrobot.eventbus.EventBus
import com.dalretec.videoplayer.SdkInitializer
import app.util.AppSettings
import app.util.AppUtils
import app.util.DbTransactor
import app.util.Logger
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BaseApplication : android.app.Application() {

    /** 把旧表中的历史记录和收藏迁移到新表，只执行一次。 */
    fun runHistoryMigration() {
        // The second callback below sets this flag, so once it has run, later calls return here
        // without migrating again.
        if (AppSettings.getInstance().isAdapterDBV9()) return
        DbTransactor.execute(
            { emitter ->
                val oldDao = ExchangeRoomUtils.getInstance().videoDetailDao()
                val oldList = oldDao.queryHistory()
                // History copying is skipped when the old list is null or empty, but favorites are
                // still copied below.
                if (!oldList.isNullOrEmpty()) {
                    val newDao = ExchangeRoomUtils.getInstance().historyDao()
                    val videoPlayDao = ExchangeRoomUtils.getInstance().videoPlayDao()
                    for (item in oldList) {
                        val historyEntity = HistoryEntity()
                        historyEntity.videoId = item.id
                        historyEntity.name = item.name
                        historyEntity.pic = item.pic
                        // Episode progress is looked up in videoPlayDao by the same id; with no
                        // row, episodeList stays null and the watched fields keep their defaults.
                        val episodeEntity = videoPlayDao.query(item.id)
                        historyEntity.episodeList = episodeEntity?.episodeList
                        // Sorting only runs with two or more episodes; with updateTime values 5
                        // and 9, the 9 entry moves first, so firstOrNull below takes the most
                        // recently updated episode.
                        historyEntity.episodeList?.takeIf { it.isNotEmpty() }?.let { list ->
                            if (list.size > 1) list.sortWith(UpdateTimeDescComparator())
                        }
                        historyEntity.episodeList?.firstOrNull()?.let {
                            historyEntity.watchedTime = it.startPosition
                            historyEntity.watchedSourceId = it.sourceId
                            historyEntity.watchedEpisodePos = it.episode
                        }
                        newDao.insert(historyEntity)
                    }
                }
                // Each favorite is copied field by field with one insert per item; a null result
                // skips the loop.
                oldDao.queryFavorite()?.forEach { item ->
                    val favoriteEntity = FavoriteEntity()
                    favoriteEntity.videoId = item.id
                    favoriteEntity.name = item.name
                    favoriteEntity.pic = item.pic
                    favoriteEntity.description = item.description
                    ExchangeRoomUtils.getInstance().favoriteDao().insert(favoriteEntity)
                }
                emitter.onNext(true)
            },
            {
                AppSettings.getInstance().setAdapterDBV9(true)
            },
            {
                it?.printStackTrace()
            }
        )
    }

    override fun onCreate() {
        super.onCreate()
        // Other processes return here, so context is never set in them and isInitialized() reports
        // false there.
        if (!isMainProcess()) return
        // Set before the calls below, some of which receive it, and before BaseFragment builds
        // ViewModel factories from it.
        context = this
        val mUmengKey = AppUtils.getUmengKey()
        val mUmengChannel = AppUtils.getChannelValue()
        val apiType = AppUtils.getApiType()
        initServices()
        Logger.initLogger()
        initUmeng(mUmengKey, mUmengChannel)
        ExchangeRoomUtils.initRoom(this)
        RetrofitUtils.init(apiType, mUmengChannel)
        LoadMoreModuleConfig.defLoadMoreView = SimpleLoadMoreView()
        AppUtils.initWebViewDataSuffix(context)
        ElreFenView.initSdk(this, 0)
        initDownloader()

        AdLogFormatter.init(this, AppUtils.getIronSourceKey())
        runHistoryMigration()
    }

    class UpdateTimeDescComparator : kotlin.Comparator<VideoEpisodeEntity> {
        override fun compare(o1: VideoEpisodeEntity, o2: VideoEpisodeEntity): Int {
            // The arguments are swapped to sort newest first; compareValues ranks null below any
            // value, so entries without updateTime end up last.
            return compareValues(o2.updateTime, o1.updateTime)
        }
    }

    fun isMainProcess(): Boolean {
        val packageName = AppUtils.getCurrentProcessName(this)
        // Android names the main process after the package, so only that process matches.
        return packageName == getPackageName()
    }

    /**
     * The previous default handler is kept so that writeCrashLog can pass the crash on to it after
     * saving the log.
     */
    fun installCrashHandler() {
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            writeCrashLog(this , oldHandler, t, e)
        }
    }

    private fun writeCrashLog(application: BaseApplication, oldHandler: Thread.UncaughtExceptionHandler?, t: Thread, e: Throwable) {
        val timestamp = System.currentTimeMillis()
        // File names only go down to the minute, and writeText replaces any existing content, so a
        // second crash in the same minute overwrites the first log.
        val logTime =
            SimpleDateFormat("yyyyMMdd-HH:mm", Locale.getDefault()).format(Date(timestamp))
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        e.printStackTrace(printWriter)
        // Closing the PrintWriter flushes the stack trace into stringWriter before it is read.
        printWriter.close()
        val result = stringWriter.toString()
        val crashDir = application.getExternalFilesDir("errorLog")
        val crashFile = File(crashDir, "${logTime}.txt")
        if (!crashFile.exists()) {
            crashFile.createNewFile()
        }
        crashFile.writeText(result)
        // Forwarding to the previous handler lets its own crash handling still run; when there is
        // none, the method simply returns.
        oldHandler?.uncaughtException(t,e)
    }

    /**
     * preInit runs before init, and this method submits the privacy policy as granted without
     * showing any prompt.
     */
    fun initUmeng(mUmengKey: String, mUmengChannel: String) {
        // 预初始化
        UMConfigure.preInit(this, mUmengKey, mUmengChannel)
        // 隐私合规：标记用户已授予隐私权限
        UMConfigure.submitPolicyGrantResult(this, true)
        //控制台是否输出sdk log等调试
        UMConfigure.setLogEnabled(false)
        // 配置崩溃异常是否上传数据至友盟服务器
        MobclickAgent.setCatchUncaughtExceptions(true)
        //设置Activity自动采集页面时长
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // 设置是否允许日志通过进程间通信传入主进程
        UMConfigure.setProcessEvent(false)
        // 初始化 SDK
        UMConfigure.init(this, mUmengKey, mUmengChannel, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    fun initServices() {
        SdkInitializer.init(this)
    }

    fun initDownloader() {
        // Allows at most three download threads and three queued downloads, with a network timeout
        // of 30 * 1000 = 30000 ms.
        MultiDownloadManager.init(this, 0)
            .setMaxThreadNumber(3)
            .setMaxDownloadQueueCount(3)
            .setNetworkTimeOut(30 * 1000)
            .setDownloadListener(DownloadEventListener())
    }

    class DownloadEventListener : DownloadListener {
        override fun onDownloadChanged(plDownload: DownloadEntity) {
            // Each changed DownloadEntity is posted on the default EventBus, and only subscribers
            // registered for that type receive it.
            EventBus.getDefault().post(plDownload)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        try {
            // When the UI is hidden, the whole memory cache is cleared; trimMemory still runs for
            // every level, and any exception is printed instead of thrown.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                Glide.get(this).clearMemory()
            }
            Glide.get(this).trimMemory(level)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        lateinit var context: android.app.Application

        /**
         * Starts as true, so any code that reads it before initialize() or before the limit answer
         * arrives sees restricted mode.
         */
        var limitedMode: Boolean = true
        /**
         * Stays false until initialize() sets it, and markFirstRunDone() clears it again.
         */
        var firstRun: Boolean = false

        fun markFirstRunDone() {
            firstRun = false
        }

        // JVM name differs from the context property's getter, which has the same signature.
        @JvmName("applicationContext")
        fun getContext(): android.app.Application = context

        @JvmStatic
        fun getAppContext(): android.content.Context = context

        @JvmStatic
        fun instance(): android.app.Application = context

        /**
         * Checks the lateinit backing field, so callers can avoid an exception when onCreate
         * returned early in a non-main process.
         */
        @JvmStatic
        fun isInitialized(): Boolean = ::context.isInitialized

        /** A new launch starts restricted until MainViewModel has the server's limit answer. */
        @JvmStatic
        fun initialize() {
            limitedMode = true
            firstRun = true
        }

        /** Restricted (limited) mode: what the server's limit answer decided. */
        @JvmStatic
        fun isLimitedMode(): Boolean = limitedMode

        /** Picture mode replaces playback while restricted. */
        val isPicMode: Boolean
            get() = limitedMode

        /** Upgrade checks and their answers only run outside restricted mode. */
        @JvmStatic
        fun isSkipUpgradeCheck(): Boolean = limitedMode

        /** Restricted mode ends a tab's paging quietly instead of offering a retry. */
        @JvmStatic
        fun suppressLoadErrors(): Boolean = limitedMode
    }
}
