/*
 * Shows a full-screen dialog for picking a playback line and queuing episode downloads for one
 * video. bindEntity filters and sorts the lines, then shows the dialog. Its onCreate binds the
 * views, selects a line and reads free storage. A tap on an episode passes a chain of checks, then
 * an async lookup for an existing task, then URL parsing with a fallback to other lines, and ends
 * in MultiDownloadManager.startDownload. EventBus DownloadEntity events, received between onStart
 * and dismiss, update episode state, the per-line flags and the running-download counter in place.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.R
import com.taldazo.note18.SettingActivity
import com.taldazo.note18.adapter.DownloadSourceAdapter
import com.taldazo.note18.adapter.VideoDownloadAdapter
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.dialog.CommonDialogFragment
import com.taldazo.note18.network.response.EpisodesResponse
import com.taldazo.note18.network.response.PlayInfoResponse
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView

import app.util.DensityAdapter as ActivityUtils
import app.util.AppUtils
import app.util.FileUtils
import app.util.Logger
import app.util.ToastUtils2

import tools.parse.ParseCallback
import tools.parse.ParseVideoTools

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import app.listener.DownloadActionListener

/**
 * The default theme makes the window fill the screen. The window layout is set in onCreate before
 * the content view.
 */
class VideoDownloadDialog(context: Context, themeRes: Int = R.style.FullScreenDialog) : Dialog(context, themeRes) {

    /**
     * Set only at the end of onCreate. refreshSources checks it, so views are never touched before
     * they exist.
     */
    private var created: Boolean = false

    /**
     * 是否自动选择首个线路
     */
    private var autoSelectFirst: Boolean = true

    /**
     * 首选线路ID
     */
    private var preferredSourceId: Int = -1

    /**
     * 所有线路列表
     */
    private val sources = arrayListOf<PlayInfoResponse>()

    /**
     * 视频实体信息
     */
    private var videoEntity: CommonVideoEntity? = null

    /**
     * 当前选中的线路
     */
    private var selectedSource: PlayInfoResponse? = null
    private lateinit var tvSourceName: TextView
    private lateinit var tvDownloadCount: TextView//下载数量

    /**
     * Receives the request to open the download list. When unset, onDownloadClick does nothing
     * outside the dismiss path.
     */
    private var actionListener: DownloadActionListener? = null

    /**
     * 错误提示弹窗
     */
    private var errorDialog: CommonDialogFragment? = null

    /**
     * Both adapters are created on first use, which is initViews or bindClickListeners. They start
     * with empty lists that refreshSources fills later.
     */
    private val videoAdapter by lazy { createVideoAdapter() }

    private val sourceAdapter by lazy { createSourceAdapter() }
    private lateinit var btnBack: View
    private lateinit var layoutHeader: View
    private lateinit var btnToDownloadList: View
    private lateinit var tvFreeStoreSize: TextView//剩余空间
    private lateinit var downloadRecycler: RecyclerView
    private lateinit var loadingView: LoadingView
    private lateinit var layoutLoading: ConstraintLayout
    private lateinit var downloadSourceRecycler: RecyclerView

    /**
     * 剩余可用空间
     */
    private var freeStorage = 0L

    private fun createVideoAdapter(): VideoDownloadAdapter {
        return VideoDownloadAdapter(arrayListOf())
    }

    private fun createSourceAdapter(): DownloadSourceAdapter {
        return DownloadSourceAdapter(arrayListOf())
    }

    /**
     * Lines with ids in 21..28 are dropped. If nothing is left, a toast is shown and the dialog is
     * not shown. On the first call `created` is still false, so refreshSources returns early and
     * runs again from onCreate once show() builds the views. On later calls it refreshes
     * immediately.
     */
    fun bindEntity(entity: CommonVideoEntity?, preferredId: Int = -1) {
        if (entity == null) return
        videoEntity = entity
        preferredSourceId = preferredId
        sources.clear()
        val filteredList = entity.sourcePlayList?.filter {
            !(it.id in 21..28)
        }

        if (filteredList.isNullOrEmpty()) {
            ToastUtils2.show(context, "无可用线路下载！")
            return
        }

        sources += filteredList

        // The sort is descending by episode count. For example, lines with 10, 40 and 25 episodes
        // become 40, 25, 10, so the first line selected by default has the most episodes.
        if (filteredList.size > 1) {
            sources.sortWith(EpisodeCountComparator())
        }
        refreshSources()
        show()
    }

    /** Binds the entity and shows the dialog (see bindEntity). */
    fun show(entity: CommonVideoEntity?) = bindEntity(entity)

    /**
     * Subtracts an estimated size from the cached free space and redraws the label. The warning
     * toast uses 500 * 1024 = 512,000 bytes as its threshold.
     */
    private fun updateFreeStorage(deduction: Long = 0L) {
        freeStorage -= deduction
        //剩余空间
        val surplus = AppUtils.getStringById(R.string.free_storage_size)
        val free = ConvertUtils.byte2FitMemorySize(freeStorage, 2)
        tvFreeStoreSize.text = String.format(surplus, free)
        if (freeStorage <= 500 * 1024) {
            ToastUtils2.show(context, "当前存储空间不足，无法下载！")
        }
    }

    fun setActionListener(listener: DownloadActionListener) {
        actionListener = listener
    }

    fun showErrorDialog(
        msg: String,
        confirmText: String? = null,
        confirmListener: View.OnClickListener? = null,
        cancelText: String? = null,
        cancelListener: View.OnClickListener? = null
    ) {
        // Nothing is shown if no AppCompatActivity can be found from the context.
        val activity = ActivityUtils.findAppCompatActivity(context)
        if (activity != null) {
            // A fragment that is already attached under the "errorDialog" tag is reused, so
            // repeated errors do not stack dialogs.
            if (errorDialog == null) {
                val fragment = activity.supportFragmentManager.findFragmentByTag("errorDialog")
                errorDialog = if (fragment is CommonDialogFragment) {
                    fragment
                } else {
                    CommonDialogFragment()
                }
            }
            // The text and listeners are replaced even when the dialog is already visible. showNow
            // is only called when it is not visible.
            errorDialog?.setDialogData(msg, confirmText, confirmListener, cancelText, cancelListener)
            if (errorDialog == null || errorDialog?.isVisible == false) {
                try {
                    // Any exception from showNow, for example after the fragment manager's state
                    // is saved, is swallowed and the dialog simply does not appear.
                    errorDialog?.showNow(activity.supportFragmentManager, "errorDialog")
                } catch (e: Exception) {
                    // 弹窗无法显示时忽略
                }
            }
        }
    }


    private fun updateDownloadCount() {
        // Counts the episodes flagged as downloading across all lines, not only the selected one.
        val count = sources.sumOf { source ->
            source.episodes.count { it.isDownloading }
        }
        //正在下载
        tvDownloadCount.text = count.toString()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ======== 使全屏生效 =========
        window?.decorView?.setPadding(0, 0, 0, 0)
        // Full width and height with bottom gravity make the dialog cover the whole screen.
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.BOTTOM
        window?.attributes = lp
        setContentView(R.layout.dialog_video_download)


        initViews()
        bindClickListeners()
        // `created` must be set before refreshSources, or that call returns without filling the
        // lists.
        created = true
        refreshSources()

        //存储空间
        freeStorage = if (MultiDownloadManager.isDownloadSdcard()) {
            FileUtils.getSdcardAvailableSize()
        } else {
            FileUtils.getDataAvailableSize()
        }
        updateFreeStorage()
    }

    /**
     * Registration is guarded because onStart can run several times while the dialog instance is
     * reused. dismiss removes the registration.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs on the main thread because it writes views and adapters. Events for other videos or
     * unknown lines are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEntity) {
        videoEntity?.let { entity ->
            if (event.videoId != entity.id) {
                return
            }
            val source = sources.firstOrNull {
                it.id == event.sourceId
            } ?: return

            // event.episode is the index into the line's episode list. An out-of-range index is
            // ignored.
            val episode = source.episodes?.getOrNull(event.episode)
            // An event with state 4 is skipped when the episode already has state 4, so repeated
            // identical updates cause no redraw.
            if (episode == null || (event.state == 4 && episode.status == event.state)) {
                return
            }
            Log.d("MultiDownload", "==========${event.fileName} -> 接收到下载更新==========")
            episode.status = event.state
            // Only states 0 and 8 clear the downloading flag. Every other state counts as
            // downloading.
            episode.isDownloading = event.state != 0 && event.state != 8
            // Only the selected line's episodes are on screen, so other lines change only their
            // data and redraw nothing.
            if (event.sourceId == selectedSource?.id) {
                videoAdapter.notifyItemChanged(event.episode)
            }
            updateDownloadCount()

            val startAdapterPosition = sourceAdapter.data.indexOfFirst { it.id == event.sourceId }
            if (startAdapterPosition < 0) return

            // The line's badge flag is recomputed from all its episodes and its row in the source
            // list is redrawn.
            source.hasDownloads = source.episodes?.any { it.isDownloading } ?: false
            sourceAdapter.notifyItemChanged(startAdapterPosition)
        }
    }


    private fun initViews() {
        btnBack = findViewById(R.id.btn_back)
        layoutHeader = findViewById(R.id.layout_header)
        btnToDownloadList = findViewById(R.id.btn_to_download_list)
        tvSourceName = findViewById(R.id.tv_source_name)
        tvDownloadCount = findViewById(R.id.tv_download_count)
        tvFreeStoreSize = findViewById(R.id.tv_free_store_size)
        layoutLoading = findViewById(R.id.layout_loading)//视频加载
        loadingView = findViewById(R.id.loading_view)
        downloadRecycler = findViewById(R.id.download_recycler)//选集
        downloadSourceRecycler = findViewById(R.id.download_source_recycler)//线路

        // The loading view animates from the start. layoutLoading's visibility decides whether it
        // is seen.
        loadingView.startLoading()
        downloadRecycler.adapter = videoAdapter
        // The source list scrolls horizontally. refreshSources casts this manager to
        // LinearLayoutManager.
        downloadSourceRecycler.layoutManager = WrapLinearLayoutManager(context, RecyclerView.HORIZONTAL)
        downloadSourceRecycler.adapter = sourceAdapter
    }

    private fun bindClickListeners() {
        btnBack.setOnClickListener { onBackClick(it) }
        findViewById<View>(R.id.btn_close).setOnClickListener { onCloseClick(it) }
        btnToDownloadList.setOnClickListener { onDownloadClick(it) }
        videoAdapter.setOnItemClickListener { adapter, view, position -> onVideoAdapterItemClick(adapter, view, position) }
        sourceAdapter.setOnItemClickListener { adapter, view, position -> onSourceAdapterItemClick(adapter, view, position) }
    }

    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onDownloadClick(view: View) {
        try {
            val activity = ActivityUtils.findAppCompatActivity(context)
            // Inside DownloadDetailActivity, or with no activity, the dialog just closes, since
            // the download list is already there or cannot be opened. A failure on this path also
            // closes it.
            if (activity == null || activity is DownloadDetailActivity) {
                dismiss()
            } else {
                actionListener?.onOpenDownloads()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            dismiss()
        }
    }

    private fun onVideoAdapterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        startDownloadEpisode(position)
    }

    private fun onSourceAdapterItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val clickedSource = sourceAdapter.getItem(position)
        // Tapping the line that is already selected changes nothing.
        if (clickedSource.isSelected) return

        val oldIndex = sourceAdapter.data.indexOfFirst { it.isSelected }
        // If no row is marked selected, every flag is cleared and the whole list is rebound.
        // Otherwise only the old row is redrawn.
        if (oldIndex < 0) {
            sourceAdapter.data.forEach { it.isSelected = false }
            sourceAdapter.setList(sourceAdapter.data)
        } else {
            val oldSource = sourceAdapter.getItem(oldIndex)
            oldSource.isSelected = false
            sourceAdapter.notifyItemChanged(oldIndex)
        }

        clickedSource.isSelected = true
        sourceAdapter.notifyItemChanged(position)

        selectedSource = clickedSource
        tvSourceName.text = AppUtils.getLineName(selectedSource?.id ?: 0)
        // Switching lines swaps the episode grid to the new line's episodes.
        videoAdapter.setList(selectedSource?.episodes)
    }

    private fun startDownloadEpisode(position: Int) {
        val entity = videoAdapter.getItem(position)
        // The checks run in this order: already downloading, storage of at least 500 * 1024 * 1024
        // = 524,288,000 bytes, no parse in progress, the task limit, then the Wi-Fi-only setting.
        // The first check that fails stops the download.
        if (entity.isDownloading) {
            return
        }

        if (freeStorage < 500 * 1024 * 1024) {
            val content = "当前设备剩余可用存储空间不足，请先清理磁盘空间再进行下载！"
            showErrorDialog(content, context.getString(R.string.confirm))
            return
        }

        // A visible loading layout means an earlier parse has not yet called back.
        if (layoutLoading.isVisible) {
            ToastUtils2.show(context, "正在获取下载地址，请耐心等待！")
            return
        }

        Log.d("MultiDownload", "execDownload -> ==========准备下载==========")
        if (!MultiDownloadManager.isAllowAddNewTask()) {
            ToastUtils2.show(context, "已达到最大下载数量！")
            return
        }

        // On mobile data with Wi-Fi-only downloads enabled, the dialog offers to open
        // SettingActivity.
        if (NetworkUtils.isMobileData() && MultiDownloadManager.isOnlyWifiDownload()) {
            val activity = ActivityUtils.findActivity(context)
            if (activity != null) {
                val content = activity.getString(R.string.only_wifi_download_tip)
                showErrorDialog(content, activity.getString(R.string.go_to_settings), { v -> openSettings(activity, v) }, activity.getString(R.string.cancel))
            }
            return
        }

        val videoId = videoEntity?.id ?: 0L
        val sourceId = selectedSource?.id ?: 0
        if (sourceId == 7 || sourceId == 13 || sourceId == 31 || sourceId == 32) {
            layoutLoading.isVisible = true
        }
        // The lookup is asynchronous. It matches video id, line id and episode index, and the
        // result goes to onEntityQueried.
        MultiDownloadManager.getTasksByVideoAndSourceIdAndEpisode(videoId, sourceId, position) { result -> onEntityQueried(position, entity, result) }
    }


    /**
     * A non-null result means a task for this episode already exists, so no new one is parsed or
     * queued.
     */
    private fun onEntityQueried(position: Int, entity: EpisodesResponse, it: DownloadEntity?) {
        if (it != null) {
            ToastUtils2.show(context, "当前下载已经在任务列表中！")
        } else {
            Log.d("MultiDownload", "execDownload -> ========== 准备解析 ==========")
            parseVideoUrl(position) { url, headers -> onUrlParsed(position, entity, url, headers) }
        }
    }

    private fun onUrlParsed(position: Int, entity: EpisodesResponse, url: String, headers: Map<String, String>?) {
        // Hidden first, so it also disappears when parsing failed and url is empty.
        layoutLoading.isVisible = false
        Log.d("MultiDownload", "execDownload -> ==========解析完成，url:$url==========")
        if (url.isEmpty()) {
            showErrorDialog("视频下载失败，请尝试切换其他线路进行下载！")
        } else {
            // The line id is read from selectedSource at this point. If parsing fell back to
            // another line, that fallback line's id is recorded. A missing category defaults to 2.
            val downloadEntity = DownloadEntity().apply {
                this.url = url
                videoName = videoEntity?.name ?: ""
                coverUrl = videoEntity?.pic
                videoId = videoEntity?.id ?: 0L
                sourceId = selectedSource?.id ?: 0
                episode = position
                episodeName = entity.videoTitle
                category = videoEntity?.category ?: 2
            }
            MultiDownloadManager.startDownload(downloadEntity)
            // 300 * 1024 * 1024 = 314,572,800 bytes is subtracted as an estimate for each started
            // download. The real free space is not read again.
            updateFreeStorage(300 * 1024 * 1024L)
        }
    }

    /**
     * 解析视频地址
     */
    private fun parseVideoUrl(position: Int, callback: (String, Map<String, String>?) -> Unit) {
        // Resolves a playable URL for the episode at `position` in the selected line. Every
        // outcome ends in exactly one callback call, and an empty url means failure.
        val source = selectedSource
        val episode = source?.episodes?.getOrNull(position)
        if (episode != null) {
            val url = episode.url
            ParseVideoTools.startParse(context, source.id, url!!, videoEntity?.name, episode.title, object : ParseCallback {

                override fun onParseSuccess(key: String?, url: String, headers: Map<String, String>?) {
                    Logger.logError("parse -> ******* $url")
                    callback.invoke(url, headers)
                }

                // The fallback takes the first line in the sorted list whose id is lower than the
                // current one. It updates selectedSource and retries with the same episode index.
                // Each retry lowers the id, so the chain ends.
                override fun onParseError(key: String?) {
                    // 解析失败时改用 id 更小的线路重新解析
                    val realSource = sources.firstOrNull {
                        it.id < selectedSource?.id ?: 0
                    }
                    if (realSource != null) {
                        selectedSource = realSource
                        parseVideoUrl(position, callback)
                    } else {
                        // No lower line is left: an empty url reports the failure and hides the
                        // loading layout.
                        callback.invoke("", null)
                    }
                }
            })
        } else {
            // The position has no episode in the selected line, for example when selectedSource is
            // null.
            callback.invoke("", null)
        }
    }


    /**
     * 刷新集数和线路
     */
    private fun refreshSources() {
        // Does nothing before onCreate has finished.
        if (!created || !autoSelectFirst) return
        var downloadCount = 0
        selectedSource = null

        // Adds up the downloading episodes across all lines and marks the selection in one pass.
        sources.forEachIndexed { index, item ->
            downloadCount += item.episodes.count { it.isDownloading }
            // With no preferred id the first sorted source wins; an unmatched id selects nothing
            // and selectedSource stays null.
            item.isSelected = if (preferredSourceId == -1) index == 0 else item.id == preferredSourceId
            // selectedSource ends up as the last line marked selected.
            if (item.isSelected) {
                selectedSource = item
                tvSourceName.text = AppUtils.getLineName(item.id)
            }
        }
        tvDownloadCount.text = downloadCount.toString()
        sourceAdapter.setList(sources)

        val layoutManager = downloadSourceRecycler.layoutManager as LinearLayoutManager
        val selectedIndex = sourceAdapter.data.indexOfFirst { it.isSelected }

        // Scrolls only when the selected row is outside the visible range. The scroll is posted so
        // it runs after the new list has been laid out.
        if (selectedIndex < layoutManager.findFirstVisibleItemPosition() || selectedIndex > layoutManager.findLastVisibleItemPosition()) {
            downloadSourceRecycler.post { scrollSourceTo(selectedIndex) }
        }
        videoAdapter.layoutMode = videoEntity?.category ?: 2
        // A layoutMode of 2, which is also the default when the category is missing, gives a
        // six-column episode grid. Any other value gives two columns.
        val splitCount = if (videoAdapter.layoutMode == 2) 6 else 2
        downloadRecycler.layoutManager = WrapGridLayoutManager(context, splitCount)
        videoAdapter.setList(selectedSource?.episodes)
    }

    private fun scrollSourceTo(position: Int) {
        downloadSourceRecycler.scrollToPosition(position)
    }

    private fun openSettings(activity: Activity, v: View) {
        activity.startActivity(Intent(activity, SettingActivity::class.java))
    }

    /**
     * Orders lines by episode count, largest first, by comparing o2 with o1.
     */
    private class EpisodeCountComparator : Comparator<PlayInfoResponse> {
        override fun compare(o1: PlayInfoResponse, o2: PlayInfoResponse): Int {
            return o2.episodes.size.compareTo(o1.episodes.size)
        }
    }
}
