/*
 * Lists the download manager's unfinished tasks, lets the user pause or resume one task or all of
 * them, and in edit mode select tasks and delete them after a confirm dialog. init loads and sorts
 * the tasks once; after that the DownloadTaskListener callbacks keep the adapter's list in step,
 * matching rows by url. The adapter's data list, with each entity's isSelected flag and the
 * adapter's edit mode, is the shared state. switchBottomLayoutUI recomputes the whole bottom bar
 * from that state after every change. The start/pause-all label text also stands as state, because
 * its click handler branches on it.
 */
package com.taldazo.note18.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DownloadEntity
import app.dialog.VideoDownloadDialog
import app.util.AppUtils
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.R
import com.taldazo.note18.adapter.DownloadingAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView
import listener.DownloadTaskListener

class DownloadingFragment : BaseFragment(), DownloadTaskListener {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var layoutEdit: View
    private lateinit var btnSelectAll: View
    private lateinit var btnDelete: View
    private lateinit var tvSelectAll: TextView
    private lateinit var ivSelect: ImageView
    private lateinit var tvAllDownload: TextView
    private lateinit var tvDelete: TextView
    private lateinit var loadingView: LoadingView
    private lateinit var recyclerView: RecyclerView
    /**
     * Starts empty; the lazy instance is handed to the RecyclerView in initView and filled in init
     * or by onRunningTask.
     */
    private val downloadingAdapter: DownloadingAdapter by lazy { DownloadingAdapter(arrayListOf()) }

    // dialog
    private var videoDownloadDialog: VideoDownloadDialog? = null

    private val startAllDownloadStr = "启动全部"
    private val stopAllDownloadStr = "全部暂停"

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        // On an empty result the empty message stays and neither the list nor the bottom bar is
        // set up here; a later onRunningTask adds the first row.
        val spiderAdapterList = MultiDownloadManager.getDownloadingTask()
        if (spiderAdapterList.isEmpty()) {
            loadingView.showMessage("您尚未有下载的内容~")
            return
        }
        // sortedWith is stable, so the second sort decides the order and the first breaks ties:
        // videoIds 2,1,2 with episodes 3,5,1 become (1,5),(2,1),(2,3).
        downloadingAdapter.setList(spiderAdapterList.sortedWith(EpisodeComparator())
            .sortedWith(VideoIdComparator()))
        // The start/pause-all label follows the listed tasks from the start, as its click reads it
        switchBottomLayoutUI()
    }

    /**
     * 根据 video_id 排序
     */
    class VideoIdComparator : Comparator<DownloadEntity> {
        override fun compare(o1: DownloadEntity, o2: DownloadEntity): Int {
            return compareValues(o1.videoId, o2.videoId)
        }
    }

    /**
     * 根据 episode 排序
     */
    class EpisodeComparator : Comparator<DownloadEntity> {
        override fun compare(o1: DownloadEntity, o2: DownloadEntity): Int {
            return compareValues(o1.episode, o2.episode)
        }
    }

    private fun switchBottomLayoutUI() {
        val selectMode = downloadingAdapter.getIsEditMode()
        layoutEdit.visibility = if (selectMode) View.VISIBLE else View.GONE
        // Three cases follow: none selected, all selected (with 3 rows, 3 > 3 - 1), or some
        // selected; an empty list falls into the first case.
        val selectCount = downloadingAdapter.data.count { it.isSelected }
        if (selectCount <= 0) {
            tvSelectAll.text = getString(R.string.v0)
            ivSelect.setBackgroundResource(R.drawable.n)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.n))
            tvDelete.text =
                String.format(AppUtils.getStringById(R.string.s))
        } else if (selectCount > downloadingAdapter.data.size - 1) {
            tvSelectAll.text = getString(R.string.g)
            ivSelect.setBackgroundResource(R.drawable.o)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.a))
            tvDelete.text = String.format(AppUtils.getStringById(R.string.t), selectCount)
        } else {
            tvSelectAll.text = getString(R.string.v0)
            ivSelect.setBackgroundResource(R.drawable.n)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.a))
            tvDelete.text =
                String.format(AppUtils.getStringById(R.string.t), selectCount)
        }
        // With rows present the label shows pause-all if any task is in state 2, 3 or 4, otherwise
        // start-all.
        if (downloadingAdapter.data.isEmpty()) {
            tvAllDownload.text = startAllDownloadStr
            tvAllDownload.setTextColor(AppUtils.getColorValue(R.color.n))
        } else {
            tvAllDownload.setTextColor(AppUtils.getColorValue(R.color.d))
            // 任一任务处于状态 2、3、4 时显示"全部暂停"
            val isOpen = downloadingAdapter.data.any {
                it.state == 2 || it.state == 3 || it.state == 4
            }
            tvAllDownload.text = if (isOpen) {
                stopAllDownloadStr
            } else {
                startAllDownloadStr
            }
        }
    }

    override fun bindEvent() {
        super.bindEvent()
        downloadingAdapter.setOnItemClickListener { adapter, view, position ->
            val entity = downloadingAdapter.getItem(position)
            // In edit mode a tap only toggles selection; outside it, the tap stops a task in state
            // 2, 3 or 4 and resumes any other.
            if (downloadingAdapter.getIsEditMode()) {
                entity.isSelected = !entity.isSelected
                downloadingAdapter.notifyItemChanged(position)
                switchBottomLayoutUI()
            } else {
                when (entity.state) {
                    2, 3, 4 -> {
                        MultiDownloadManager.stopDownload(entity.url)
                    }
                    else -> {
                        MultiDownloadManager.resumeDownload(entity.url)
                    }
                }
            }
        }
        // Returning true consumes the long press. The confirm action only asks the manager to
        // delete; the row leaves the list only through onDeleteTask or onSuccessTask.
        downloadingAdapter.setOnItemLongClickListener { adapter, view, position ->
            val entity = downloadingAdapter.getItem(position)
            (requireActivity() as BaseActivity).showConfirmDialog(
                getString(R.string.F),
                getString(R.string.p),
                {
                    Log.e(
                        "MultiDownload",
                        "==========${entity.fileName} -> 准备删除下载=========="
                    )
                    MultiDownloadManager.deleteDownload(entity.url)
                }, getString(R.string.f)
            )
            true
        }

        // 全选或取消全选
        btnSelectAll.setOnClickListener {
            val selected = downloadingAdapter.data.count { it.isSelected }
            // If every row is already selected, all are cleared; otherwise all are selected, e.g.
            // 2 of 3 selected becomes 3 of 3.
            val isSelectAll = selected >= downloadingAdapter.itemCount
            downloadingAdapter.data.forEach { it.isSelected = !isSelectAll }
            // The same list is set back only to rebind every row with its new flag.
            downloadingAdapter.setList(downloadingAdapter.data)
            switchBottomLayoutUI()
        }
        //  删除选中的下载任务
        btnDelete.setOnClickListener {
            // The selection is copied before the dialog, so the action deletes exactly the tasks
            // selected when Delete was pressed.
            val selectList = arrayListOf<DownloadEntity>()
            downloadingAdapter.data.forEach {
                if (it.isSelected) {
                    selectList.add(it)
                }
            }
            if (selectList.isEmpty()) return@setOnClickListener
            (requireActivity() as BaseActivity).showConfirmDialog(
                getString(R.string.F),
                getString(R.string.p),
                {
                    selectList.forEach { entity ->
                        Log.e(
                            "MultiDownload",
                            "==========${entity.fileName} -> 准备删除下载=========="
                        )
                        MultiDownloadManager.deleteDownload(entity.url)
                    }
                }, getString(R.string.f)
            )
        }
        //  暂停或开启所有下载任务
        tvAllDownload.setOnClickListener {
            if (downloadingAdapter.data.isEmpty()) return@setOnClickListener
            // The label is flipped at once, before any callback arrives; the next onRunningTask or
            // onStopTask recomputes it from task states.
            if (tvAllDownload.text.toString() == startAllDownloadStr) {
                tvAllDownload.text = stopAllDownloadStr
                MultiDownloadManager.resumeAllDownload()
            } else {
                tvAllDownload.text = startAllDownloadStr
                MultiDownloadManager.stopAllDownload()
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // These lateinit views must be bound here before init, bindEvent or any listener callback
        // reaches them.
        refreshLayout = rootView.findViewById(R.id.b3)
        layoutEdit = rootView.findViewById(R.id.O1)
        btnSelectAll = rootView.findViewById(R.id.a2)
        btnDelete = rootView.findViewById(R.id.J1)
        tvSelectAll = rootView.findViewById(R.id.K4)
        tvDelete = rootView.findViewById(R.id.Q4)
        ivSelect = rootView.findViewById(R.id.V0)
        loadingView = rootView.findViewById(R.id.n2)
        recyclerView = rootView.findViewById(R.id.U2)
        tvAllDownload = rootView.findViewById(R.id.W4)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        // Without an item animator, the frequent notifyItemChanged progress updates redraw rows
        // without the default change animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = WrapLinearLayoutManager(requireContext())
        recyclerView.adapter = downloadingAdapter
    }

    override fun layoutView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.H, container, false)
    }

    override fun onRunningTask(task: DownloadEntity) {
        // Callbacks arriving while the fragment is not active are dropped, not queued.
        if (isFragmentNotActive()) return
        val entityIndex = downloadingAdapter.data.indexOfFirst {
            it.url == task.url
        }
        if (entityIndex < 0) {
            // An unknown url becomes a new row at the end, not in sorted position, and hides the
            // empty message.
            downloadingAdapter.addData(task)
            loadingView.hideLoadingView()
        } else {
            val item = downloadingAdapter.getItemOrNull(entityIndex) ?: return
            // Fields are copied onto the existing row instead of replacing it, so its isSelected
            // flag survives progress updates.
            item.state = task.state
            item.speed = task.speed
            item.percent = task.percent
            item.errorMsg = task.errorMsg
            item.retryTime = task.retryTime
            item.contentLength = task.contentLength
            downloadingAdapter.notifyItemChanged(entityIndex)
        }
        switchBottomLayoutUI()
    }

    private fun showEmptyUI() {
        if (isFragmentNotActive()) return
        // Edit mode is left both in the adapter and in the host, so the host must be a
        // DownloadDetailActivity or the cast fails.
        downloadingAdapter.setEditMode(false)
        downloadingAdapter.setList(arrayListOf())
        (requireActivity() as DownloadDetailActivity).setEditState(false)
        // The bottom bar is reset directly, because switchBottomLayoutUI would not hide the edit
        // bar once edit mode is dropped.
        if (layoutEdit.visibility != View.GONE) {
            layoutEdit.visibility = View.GONE
        }
        tvSelectAll.text = getString(R.string.v0)
        ivSelect.setBackgroundResource(R.drawable.n)
        tvDelete.setTextColor(AppUtils.getColorValue(R.color.n))
        tvDelete.text =
            String.format(AppUtils.getStringById(R.string.s))
        loadingView.showMessage("您尚未有下载的内容~")
    }

    override fun onSuccessTask(task: DownloadEntity) {
        if (isFragmentNotActive()) return
        val entityIndex = downloadingAdapter.data.indexOfFirst {
            it.url == task.url
        }
        // A url not in the list is ignored, so a repeated success or delete callback is harmless.
        if (entityIndex < 0) return
        downloadingAdapter.removeAt(entityIndex)
        // Removing the last row switches to the empty state; otherwise only the bottom bar is
        // recomputed.
        if (downloadingAdapter.data.size <= 0) {
            showEmptyUI()
        } else {
            switchBottomLayoutUI()
        }
    }

    override fun onDeleteTask(task: DownloadEntity) {
        // Deleted and finished tasks both just leave this list.
        onSuccessTask(task)
    }

    override fun onStopTask(task: DownloadEntity) {
        // A stopped task stays listed; its new state is written in place and the pause-all label
        // is recomputed.
        onRunningTask(task)
    }

    override fun switchEditStatus(isEdit: Boolean): Boolean {
        super.switchEditStatus(isEdit)
        // With no rows, edit mode is refused and false tells the caller it was not entered.
        if (downloadingAdapter.data.isEmpty()) {
            showEmptyUI()
            return false
        }
        downloadingAdapter.setEditMode(isEdit)
        // Entering or leaving edit mode always starts with nothing selected.
        downloadingAdapter.data.forEach {
            it.isSelected = false
        }
        downloadingAdapter.setList(downloadingAdapter.data)
        switchBottomLayoutUI()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        videoDownloadDialog?.dismiss()
    }
}
