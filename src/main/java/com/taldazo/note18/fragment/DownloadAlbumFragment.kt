/*
 * Shows finished downloads grouped into one row per album (matched by videoId) and keeps those
 * rows current while downloads finish or are deleted. The row list is loaded once through
 * DownloadViewModel. After that it changes only through the DownloadTaskListener callbacks and an
 * EventBus subscriber, which apply the same add, count and remove rules to the adapter's data. In
 * edit mode, row taps toggle selection instead of opening DownloadEpisodeActivity, and
 * switchBottomLayoutUI redraws the bottom bar from the current selection count. The views are
 * lateinit, so initView must run before init or any handler touches them.
 */
package com.taldazo.note18.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.viewmodel.DownloadViewModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.R as AppResources
import com.taldazo.note18.DownloadEpisodeActivity
import com.taldazo.note18.adapter.DownloadFinishedAdapter
import com.taldazo.note18.base.BaseFragment
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.LoadingView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import listener.DownloadTaskListener

class DownloadAlbumFragment : BaseFragment(), DownloadTaskListener {
    private lateinit var layoutEdit: View
    private lateinit var btnDelete: View
    private lateinit var tvDelete: TextView
    private lateinit var btnSelectAll: View
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var tvSelectAll: TextView
    private lateinit var ivSelect: ImageView
    private lateinit var loadingView: LoadingView
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter's data list is the only record of rows and their episode counts, and every
     * handler below reads and mutates it directly; it starts empty until the first load succeeds.
     */
    private val finishAdapter by lazy {
        DownloadFinishedAdapter(arrayListOf())
    }
    private val viewModel: DownloadViewModel by lazy {
        getViewModel(
            DownloadViewModel::class.java
        )
    }

    override fun layoutView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(AppResources.layout.fragment_album_download, container, false)
    }

    /**
     * loadingView is dereferenced here, so this relies on initView having already bound it.
     */
    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        loadingView.showLoadingView()
        doGetDownloadAlbum()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        layoutEdit = rootView.findViewById(AppResources.id.layout_edit)
        btnDelete = rootView.findViewById(AppResources.id.btn_delete)
        tvDelete = rootView.findViewById(AppResources.id.tv_delete)
        btnSelectAll = rootView.findViewById(AppResources.id.btn_select_all)
        refreshLayout = rootView.findViewById(AppResources.id.refreshLayout)
        tvSelectAll = rootView.findViewById(AppResources.id.tv_select_all)
        ivSelect = rootView.findViewById(AppResources.id.iv_select)
        loadingView = rootView.findViewById(AppResources.id.loadingView)
        recyclerView = rootView.findViewById(AppResources.id.recyclerView)
        // With no item animator, the many notifyItemChanged calls below redraw rows without a
        // change animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = WrapLinearLayoutManager(requireContext())
        recyclerView.adapter = finishAdapter
        // Pull-to-refresh and load-more are both off, so the list never reloads by gesture and
        // only the callbacks below change it after the first load.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }


    override fun bindEvent() {
        super.bindEvent()
        // The tap's meaning depends on the adapter's selectMode, which only switchEditStatus sets.
        finishAdapter.setOnItemClickListener { _, _, position ->
            val albumEntity = finishAdapter.getItem(position)
            if (finishAdapter.selectMode) {
                // The selection flag lives on the entity itself, so only that row is redrawn and
                // the bottom bar is recounted from the data.
                albumEntity.isSelected = !albumEntity.isSelected
                finishAdapter.notifyItemChanged(position)
                switchBottomLayoutUI()
            } else {
                val intent = Intent(requireContext(), DownloadEpisodeActivity::class.java)
                intent.putExtra("videoId", albumEntity.videoId)
                intent.putExtra("videoName", albumEntity.videoName)
                requireContext().startActivity(intent)
            }
        }
        btnSelectAll.setOnClickListener {
            // Example: with 3 rows all selected, curCount 3 >= 3 gives isAllSelected true and
            // every row is cleared; with 2 of 3 selected, all 3 become selected.
            val curCount = finishAdapter.data.count { it.isSelected }
            val isAllSelected = curCount >= finishAdapter.itemCount
            val list = finishAdapter.data
            list.forEach {
                it.isSelected = !isAllSelected
            }
            // Passing the adapter's own list back redraws every row after the flags were changed
            // in place.
            finishAdapter.setList(finishAdapter.data)
            switchBottomLayoutUI()
        }
    }

    /**
     * The first lambda receives the loaded albums and the second handles a failed load; both hide
     * the loading view first.
     */
    private fun doGetDownloadAlbum() {
        viewModel.getFinishAlbum(
            { downloadTasks ->
                loadingView.hideLoadingView()
                // An empty result leaves the adapter empty and shows the empty-state message in
                // its place.
                if (downloadTasks.isEmpty()) {
                    loadingView.showMessage("您尚未有下载完成的内容~")
                } else {
                    finishAdapter.setList(downloadTasks)
                }
            },
            {
                loadingView.hideLoadingView()
                val reconnectText = getString(AppResources.string.reconnect)
                // Each retry tap shows the spinner again and calls this method after a 1000 ms
                // delay, so a repeated failure brings the same retry prompt back.
                loadingView.showErrorWithRetry(
                    "下载内容读取失败，请重试!",
                    reconnectText
                ) {
                    loadingView.showLoadingView()
                    loadingView.postDelayed({
                        doGetDownloadAlbum()
                    }, 1000)
                }
            })
    }

    /**
     * Returns early when the fragment is not active, so events arriving then are not applied to
     * the list.
     */
    override fun onSuccessTask(task: DownloadEntity) {
        if (isFragmentNotActive()) return
        Log.d("MultiDownload", "==========${task.fileName} -> 收到下载完成监听==========")
        // A known album counts the episode and redraws its row, and the early return stops a
        // duplicate row from being added.
        finishAdapter.data.forEachIndexed { index, downloadTaskEntity ->
            if (downloadTaskEntity.videoId == task.videoId) {
                Log.d("MultiDownload", "==========${task.fileName} -> 当前专辑剧集数+1==========")
                // A completion flagged isUpdateWatchTime redraws the row but leaves its episode
                // count unchanged.
                if (!task.isUpdateWatchTime) {
                    downloadTaskEntity.episodeCount += 1
                }
                finishAdapter.notifyItemChanged(index)
                return
            }
        }
        // Adding the first row has to clear whatever empty or error message loadingView is
        // showing.
        if (finishAdapter.data.isEmpty()) {
            loadingView.hideAll()
        }
        // The incoming task object itself becomes the new album row; a count of 0 becomes 1.
        task.episodeCount += 1
        finishAdapter.addData(task)
    }

    override fun onDeleteTask(task: DownloadEntity) {
        if (isFragmentNotActive()) return
        // Deletions for albums that have no row are ignored.
        val index = finishAdapter.data.indexOfFirst { it.videoId == task.videoId }
        if (index < 0) return
        val albumEntity = finishAdapter.getItem(index)
        // Example: a count of 2 drops to 1 and the row is redrawn; a count of 1 drops to 0 and the
        // row is removed, and if it was the last row the empty-state message appears.
        albumEntity.episodeCount--
        if (albumEntity.episodeCount <= 0) {
            finishAdapter.removeAt(index)
            if (finishAdapter.data.isEmpty()) {
                loadingView.showMessage("您尚未有下载完成的内容~")
            }
        } else {
            finishAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Stopped and running tasks have no effect on this list of finished albums.
     */
    override fun onStopTask(task: DownloadEntity) {
    }

    override fun onRunningTask(task: DownloadEntity) {
    }

    /**
     * Delivered on the main thread, so the adapter and views can be changed directly; each branch
     * repeats the matching listener callback above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(downloadEvent: DownloadEntity) {
        if (isFragmentNotActive()) return
        // state 7: an episode finished downloading; state 8: an episode was removed
        if (downloadEvent.state == 7) {
            Log.d("MultiDownload", "==========${downloadEvent.fileName} -> 收到下载完成监听==========")
            finishAdapter.data.forEachIndexed { index, downloadTaskEntity ->
                if (downloadTaskEntity.videoId == downloadEvent.videoId) {
                    if (!downloadEvent.isUpdateWatchTime) {
                        downloadTaskEntity.episodeCount += 1
                    }
                    Log.d(
                        "MultiDownload",
                        "==========${downloadEvent.fileName} -> 当前专辑剧集数+1=========="
                    )
                    finishAdapter.notifyItemChanged(index)
                    return
                }
            }
            if (finishAdapter.data.isEmpty()) {
                loadingView.hideAll()
            }
            downloadEvent.episodeCount += 1
            finishAdapter.addData(downloadEvent)
        } else if (downloadEvent.state == 8) {
            // Same deletion rule as onDeleteTask: unknown albums are skipped and a count reaching
            // 0 removes the row.
            val index = finishAdapter.data.indexOfFirst { it.videoId == downloadEvent.videoId }
            if (index < 0) return
            val albumEntity = finishAdapter.getItem(index)
            albumEntity.episodeCount--
            if (albumEntity.episodeCount <= 0) {
                finishAdapter.removeAt(index)
                if (finishAdapter.data.isEmpty()) {
                    loadingView.showMessage("您尚未有下载完成的内容~")
                    return
                }
            } else {
                finishAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * The bottom bar has three states, chosen by comparing the selection count with the row count.
     * Example with 4 rows: 0 selected gives a disabled plain delete label; 2 selected gives an
     * enabled label with the count; 4 selected switches to cancel-select-all with the selected
     * icon.
     */
    private fun switchBottomLayoutUI() {
        val validDownloadList = finishAdapter.data
        // With no rows the count is 0, so the bar falls into the disabled state.
        val selectItemCount = if (validDownloadList.isNotEmpty())
            validDownloadList.count { it.isSelected } else 0
        if (selectItemCount <= 0) {
            tvSelectAll.text = getString(AppResources.string.select_all)
            ivSelect.setBackgroundResource(AppResources.drawable.ic_unselected)
            tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_disabled))
            tvDelete.text = String.format(AppUtils.getStringById(AppResources.string.delete))
        } else if (selectItemCount <= finishAdapter.data.size - 1) {
            tvSelectAll.text = getString(AppResources.string.select_all)
            ivSelect.setBackgroundResource(AppResources.drawable.ic_unselected)
            tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_enabled))
            tvDelete.text = String.format(
                AppUtils.getStringById(AppResources.string.delete_count),
                selectItemCount
            )
        } else {
            tvSelectAll.text = getString(AppResources.string.cancel_select_all)
            ivSelect.setBackgroundResource(AppResources.drawable.ic_selected)
            tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_enabled))
            tvDelete.text = String.format(
                AppUtils.getStringById(AppResources.string.delete_count),
                selectItemCount
            )
        }
    }

    /**
     * super is called before the empty check, so with no rows this returns false and leaves
     * selectMode unchanged.
     */
    override fun switchEditStatus(isShow: Boolean): Boolean {
        super.switchEditStatus(isShow)
        if (finishAdapter.itemCount <= 0) {
            return false
        }
        finishAdapter.selectMode = isShow
        // Selections are cleared on both entering and leaving edit mode, so every edit session
        // starts with nothing selected.
        finishAdapter.data.forEach {
            it.isSelected = false
        }
        finishAdapter.setList(finishAdapter.data)
        // The edit bar is only shown or hidden here; its labels keep whatever switchBottomLayoutUI
        // last set.
        layoutEdit.visibility = if (isShow) View.VISIBLE else View.GONE
        return true
    }
}
