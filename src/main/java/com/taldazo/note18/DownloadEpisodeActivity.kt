/*
 * Shows the finished downloads of one video, chosen by the "videoId" extra and sorted by episode.
 * A tap plays an episode, and a long press or the header's edit mode lets the user select rows and
 * delete them. Deletion runs asynchronously: each URL goes to MultiDownloadManager.deleteDownload,
 * and the result comes back as a DownloadEntity event on the main thread. pendingDeleteCount keeps
 * the loading dialog open until enough matching events arrive. initExtras uses headerView and
 * loadingView, so initViews must already have bound them.
 */
package com.taldazo.note18

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import app.dialog.VideoDownloadDialog
import app.util.AppUtils
import app.util.Logger
import app.viewmodel.DownloadViewModel
import app.viewmodel.VideoDetailViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.adapter.DownloadEpisodeAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.event.WatchEvent
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.HeaderView
import com.taldazo.note18.widget.LoadingView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadEpisodeActivity : BaseActivity() {

    /**
     * Assigned just before the deleteDownload calls start and decremented by each state-8 event
     * for this video, so it must never be reset while deletions are still in flight.
     */
    private var pendingDeleteCount = 0  // 记录当前待删除的下载数量

    private lateinit var headerView: HeaderView
    private lateinit var layoutEdit: View
    private lateinit var btnSelectAll: View
    private lateinit var btnDelete: View
    private lateinit var tvSelectAll: TextView
    private lateinit var tvDelete: TextView
    private lateinit var ivSelect: ImageView
    private lateinit var loadingView: LoadingView
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var btnAddDownload: Button
    
    /**
     * The adapter's data list is the single backing list: selection flags, event updates and
     * removals all mutate it in place and then redraw.
     */
    private val adapter by lazy { DownloadEpisodeAdapter(ArrayList()) }
    private var detailDialog: VideoDownloadDialog? = null

    /**
     * Stays 0 when the extra is missing, and onDownloadEvent drops every event whose videoId
     * differs from it.
     */
    private var videoId = 0L
    private val viewModel by lazy { getViewModel(DownloadViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.c

    override fun initExtras(savedInstanceState: Bundle?) {
        super.initExtras(savedInstanceState)
        videoId = intent?.getLongExtra("videoId", 0L) ?: 0L
        val videoName = intent?.getStringExtra("videoName").orEmpty()
        headerView.setTitle(videoName)
        loadingView.showLoading()
        // The loaded list arrives in the callback, and onDownloadingListLoaded decides between the
        // empty message and filling the adapter.
        viewModel.getFinishedTasksByVideoId(videoId) { dataList ->
            onDownloadingListLoaded(dataList)
        }
    }

    override fun initViews() {
        super.initViews()
        headerView = findViewById(R.id.j0)
        refreshLayout = findViewById(R.id.Z2)
        layoutEdit = findViewById(R.id.M1)
        btnSelectAll = findViewById(R.id.Y1)
        btnDelete = findViewById(R.id.H1)
        tvSelectAll = findViewById(R.id.I4)
        tvDelete = findViewById(R.id.O4)
        ivSelect = findViewById(R.id.T0)
        loadingView = findViewById(R.id.l2)
        recyclerView = findViewById(R.id.S2)
        btnAddDownload = findViewById(R.id.h)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = WrapLinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun onDownloadingListLoaded(downloadingList: ArrayList<DownloadEntity>) {
        loadingView.hideLoadingView()
        // With no rows the adapter keeps its initial empty list, so a later state-7 event is the
        // only way rows appear.
        if (downloadingList.isEmpty()) {
            loadingView.showMessage("您尚未有下载的内容~")
            return
        }
        // sortedWith builds a new ascending list, so episodes 3, 1, 2 are shown as 1, 2, 3.
        adapter.setList(downloadingList.sortedWith(EpisodeComparator()))
    }

    override fun initData() {
        super.initData()
        headerView.setOnEditClickListener { toggleEditMode(it) }
        adapter.setOnItemClickListener { _, _, position -> onEpisodeClick(position) }
        adapter.setOnItemLongClickListener { _, _, position -> onEpisodeLongClick(position) }
        btnSelectAll.setOnClickListener { toggleSelectAll(it) }
        btnDelete.setOnClickListener { deleteSelected(it) }
        // While selection mode is on, back only leaves that mode; a second back then finishes the
        // activity.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (adapter.selectMode) {
                    setEditMode(false)
                } else {
                    finish()
                }
            }
        })
        btnAddDownload.setOnClickListener { showDownloadDialog(it) }
    }

    private fun toggleEditMode(it: View) {
        setEditMode(!adapter.selectMode)
    }

    private fun onEpisodeClick(position: Int) {
        val item = adapter.getItem(position)
        // In selection mode a tap only flips the row's flag and refreshes the counters; otherwise
        // it opens the player for that video and episode.
        if (adapter.selectMode) {
            item.isSelected = !item.isSelected
            adapter.notifyItemChanged(position)
            updateSelectionUi()
        } else {
            val intent = Intent(this, DownloadPlayerActivity::class.java)
            intent.putExtra("videoId", item.videoId)
            intent.putExtra("videoEpisode", item.episode)
            startActivity(intent)
        }
    }

    private fun onEpisodeLongClick(position: Int): Boolean {
        val item = adapter.getItem(position)
        // Nothing is deleted unless the positive button is pressed.
        showDialog(getString(R.string.F), getString(R.string.p),
            positiveCallback = { deleteItem(item, it) },
            negativeText = getString(R.string.f)
        )
        return true
    }

    private fun deleteItem(item: DownloadEntity, it: View) {
        showLoadingDialog()
        // One URL is deleted, so a single matching state-8 event brings the count to 0 and closes
        // the loading dialog.
        pendingDeleteCount = 1
        Log.e("MultiDownload", "==========${item.fileName} -> 准备删除下载==========")
        MultiDownloadManager.deleteDownload(item.url)
    }

    private fun toggleSelectAll(it: View) {
        // All rows count as selected when the selected count reaches itemCount, so a second press
        // clears them; for 4 of 4 the new state is false, for 2 of 4 it is true.
        val allSelected = adapter.data.count { it.isSelected } >= adapter.itemCount
        val newSelectedState = !allSelected
        adapter.data.forEach { it.isSelected = newSelectedState }
        // Re-setting the same list redraws every row so each checkbox reflects the new flags.
        adapter.setList(adapter.data)
        updateSelectionUi()
    }

    private fun deleteSelected(view: View) {
        val deleteList = adapter.data.filter { it.isSelected }
        // Without any selected row no dialog is shown and the counter stays unchanged.
        if (deleteList.isEmpty()) return
        showDialog(getString(R.string.F), getString(R.string.p),
            positiveCallback = { deleteSelectedDownloads(deleteList, it) },
            negativeText = getString(R.string.f)
        )
    }

    private fun deleteSelectedDownloads(deleteList: List<DownloadEntity>, it: View) {
        showLoadingDialog()
        // The counter is set to the list size before any request is sent, so three selected rows
        // need three state-8 events before the list is redrawn.
        pendingDeleteCount = deleteList.size
        for (entity in deleteList) {
            Log.e("MultiDownload", "==========${entity.fileName} -> 准备删除下载==========")
            MultiDownloadManager.deleteDownload(entity.url)
        }
    }

    private fun setEditMode(selectMode: Boolean) {
        // An empty list always ends in the empty state, whatever mode was asked for.
        if (adapter.data.isEmpty()) {
            resetToEmptyState()
            return
        }

        adapter.selectMode = selectMode
        // Every flag is cleared on both entering and leaving, so selection mode always starts with
        // zero rows selected.
        adapter.data.forEach { it.isSelected = false }
        adapter.setList(adapter.data)
        headerView.setMenuText(
            if (adapter.selectMode) getString(R.string.f)
            else getString(R.string.I))
        updateSelectionUi()
    }

    private fun updateSelectionUi() {
        layoutEdit.visibility = if (adapter.selectMode) View.VISIBLE else View.GONE
        val count = adapter.data.count { it.isSelected }
        // There are three cases, for example with 5 rows: 0 selected shows the plain delete label,
        // 1 to 4 selected show the count, and 5 switches the select-all text and icon.
        if (count <= 0) {
            tvSelectAll.text = getString(R.string.v0)
            ivSelect.setBackgroundResource(R.drawable.n)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.n))
            tvDelete.text = String.format(AppUtils.getStringById(R.string.s))
        } else if (count <= adapter.data.size - 1) {
            tvSelectAll.text = getString(R.string.v0)
            ivSelect.setBackgroundResource(R.drawable.n)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.a))
            tvDelete.text = String.format(AppUtils.getStringById(R.string.t), count)
        } else {
            tvSelectAll.text = getString(R.string.g)
            ivSelect.setBackgroundResource(R.drawable.o)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.a))
            tvDelete.text = String.format(AppUtils.getStringById(R.string.t), count)
        }
    }

    /**
     * Reached both when edit mode is toggled on an empty list and after the last row is deleted;
     * it restores the same labels as the zero-selected case.
     */
    private fun resetToEmptyState() {
        adapter.selectMode = false
        adapter.setList(arrayListOf())
        headerView.setMenuText(getString(R.string.I))
        if (layoutEdit.visibility != View.GONE) {
            layoutEdit.visibility = View.GONE
        }
        tvSelectAll.text = getString(R.string.v0)
        ivSelect.setBackgroundResource(R.drawable.n)
        tvDelete.setTextColor(AppUtils.getColorValue(R.color.n))
        tvDelete.text = String.format(AppUtils.getStringById(R.string.s))
        loadingView.showMessage("您尚未有下载的内容~")
    }

    private fun showDownloadDialog(it: View) = lifecycleScope.launch {
        // Nothing is shown when no detail row is stored for videoId; the dialog instance is
        // created once and reused.
        // The stored row has no lines; the loader adds them from the video's source file.
        val entity = withContext(Dispatchers.IO) { VideoDetailViewModel.VideoModelLoader(videoId).load() }
        if (entity != null) {
            if (detailDialog == null) {
                detailDialog = VideoDownloadDialog(this@DownloadEpisodeActivity)
            }
            detailDialog?.show(entity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEntity) {
        // Events for other videos are ignored, and so are events arriving while the activity is
        // finishing.
        if (isFinishingOrDestroyed() || videoId != event.videoId) return
        // A state-7 event either appends a new row or copies the watch time into the existing row
        // with the same URL.
        if (event.state == 7) {
            var findIndex = -1
            // The labelled run lets the lambda return stop forEachIndexed at the first URL match;
            // with no match findIndex stays -1.
            run repeatBody@{
                adapter.data.forEachIndexed { index, downloadEntity ->
                    if (downloadEntity.url == event.url) {
                        findIndex = index
                        return@repeatBody
                    }
                }
            }
            if (findIndex < 0) {
                // An empty list means the empty message is showing, so it is hidden before the
                // first row is added.
                if (adapter.data.isEmpty()) {
                    loadingView.hideAll()
                }
                // The new row is appended at the end without re-sorting by episode.
                adapter.addData(event)
            } else {
                adapter.getItem(findIndex).apply {
                    watchTime = event.watchTime
                }
                adapter.notifyItemChanged(findIndex)
            }
        } else if (event.state == 8) {
            // A state-8 event finds its row by URL in the same way and removes it.
            var findIndex = -1
            run repeatBody@{
                adapter.data.forEachIndexed { index, downloadEntity ->
                    if (downloadEntity.url == event.url) {
                        findIndex = index
                        return@repeatBody
                    }
                }
            }
            Logger.logError("准备删除的下载 -> ${event.url}")
            pendingDeleteCount--  // 每收到一次删除事件，待删除数量减少
            // 检查并删除事件对应的下载
            if (findIndex >= 0) {
                Logger.logError("删除一个下载 -> $pendingDeleteCount")
                // Rows are removed from the backing list without notifying the adapter; the redraw
                // happens once, when the counter reaches 0. For example, with a count of 2, the
                // first event removes a row silently and the second one triggers setList.
                adapter.data.removeAt(findIndex)
                if (pendingDeleteCount <= 0) {
                    dismissLoadingDialog()
                    adapter.setList(adapter.data)
                    // Deleting the last row switches to the empty state, otherwise only the
                    // selection counters are refreshed.
                    if (adapter.data.size <= 0) {
                        resetToEmptyState()
                    } else {
                        updateSelectionUi()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWatchEvent(event: WatchEvent) {
        // The event's position is used directly as an index into the adapter data, so it must
        // match the list's current order.
        adapter.data.get(event.position).apply {
            watchTime = event.watchTime
        }
        adapter.notifyItemChanged(event.position)
    }

    class EpisodeComparator : Comparator<DownloadEntity> {
        override fun compare(o1: DownloadEntity, o2: DownloadEntity): Int {
            // Orders rows by ascending episode using compareValues.
            return compareValues(o1.episode, o2.episode)
        }
    }

}
