/*
 * Shows the user's saved favorite videos in a list and lets them select and delete them.
 * initExtras asks HistoryOrFavoriteViewModel for the favorites and hands them to FavoriteAdapter,
 * or shows an empty message on failure. An edit mode, held in adapter.selectMode, shows the bottom
 * bar. In that mode, row clicks flip each entity's isSelected flag, and the select-all and delete
 * labels are rebuilt from the count of selected rows. Confirmed deletes remove rows through
 * favoriteDao by videoId and from the adapter's list. The back button leaves edit mode before it
 * closes the screen.
 */
package com.taldazo.note18

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import listener.NoDoubleClickListener
import com.taldazo.note18.R as AppResources
import app.util.AppUtils
import app.util.ImageLoader
import app.viewmodel.HistoryOrFavoriteViewModel
import com.taldazo.note18.adapter.FavoriteAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.HeaderView
import com.taldazo.note18.widget.LoadingView

class FavoriteActivity : BaseActivity(), NoDoubleClickListener {

    /**
     * All view fields are lateinit and are assigned in initViews, so reading any of them before
     * initViews has run throws UninitializedPropertyAccessException.
     */
    lateinit var ivEdit: ImageView
    lateinit var tvDelete: TextView
    lateinit var tvSelectAll: TextView

    lateinit var headerView: HeaderView
    lateinit var loadingView: LoadingView
    lateinit var layoutDelete: View
    lateinit var layoutSelectAll: View
    lateinit var layoutBottomControl: View
    lateinit var historyRecycler: RecyclerView

    /**
     * Starts with an empty list, and setList later replaces its contents once favorites arrive.
     */
    private val adapter: FavoriteAdapter by lazy { FavoriteAdapter(ArrayList()) }
    /**
     * Built on first use, which is the loadFavorites call from initExtras.
     */
    private val viewModel: HistoryOrFavoriteViewModel by lazy {
        createViewModel(HistoryOrFavoriteViewModel::class.java)
    }

    //----收藏数据加载------------------------------------------------------------------------------

    private fun loadFavorites() {
        // Reads loadingView, so this needs initViews to have run first.
        loadingView.showLoading()
        viewModel.loadFavorites(
            { dataList -> onFavoritesLoaded(this, dataList) },
            { onFavoritesError(this) }
        )
    }

    private fun onFavoritesLoaded(activity: FavoriteActivity, dataList: List<FavoriteEntity>) {
        // The load callback may arrive after the screen has closed, and then no views are touched.
        if (activity.isFinishingOrDestroyed()) return
        activity.loadingView.hideLoadingView()
        // An empty result leaves the adapter empty and shows the same message as the error path.
        if (dataList.isEmpty()) {
            activity.loadingView.showMessage("您还未收藏过视频！")
            return
        }
        activity.adapter.setList(dataList)
    }

    /**
     * A failed load looks the same to the user as having no favorites.
     */
    private fun onFavoritesError(activity: FavoriteActivity) {
        if (activity.isFinishingOrDestroyed()) return
        activity.loadingView.hideLoadingView()
        activity.loadingView.showMessage("您还未收藏过视频！")
    }

    //----编辑模式与选择交互------------------------------------------------------------------------

    private fun toggleEditMode() {
        // With no rows there is nothing to edit, so the header menu does nothing.
        if (adapter.data.isEmpty()) return
        adapter.selectMode = !adapter.selectMode
        // Clears every selection on both entry and exit, so each edit session starts with zero
        // selected. This is also why the delete text is reset to its plain form below.
        adapter.data.forEach { it.isSelected = false }
        // Passes the same list back to the adapter so every row is redrawn for the new selectMode.
        adapter.setList(adapter.data)
        tvSelectAll.text = AppUtils.getStringById(AppResources.string.select_all)
        tvDelete.text = AppUtils.getStringById(AppResources.string.delete)
        ivEdit.setBackgroundResource(AppResources.drawable.ic_select_all_normal)
        tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_default))
        val menuText = if (adapter.selectMode) {
            layoutBottomControl.visibility = View.VISIBLE
            AppUtils.getStringById(AppResources.string.cancel)
        } else {
            layoutBottomControl.visibility = View.GONE
            AppUtils.getStringById(AppResources.string.edit)
        }
        headerView.setMenuText(menuText)
    }

    private fun toggleSelectAll() {
        // all() is true for an empty list, so with no rows this takes the clearing branch.
        if (adapter.data.all { it.isSelected }) {
            tvSelectAll.text = getString(AppResources.string.select_all)
            ImageLoader.loadImageWithError(ivEdit, AppResources.drawable.ic_select_all_normal)
            tvDelete.text = getString(AppResources.string.delete)
            tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_disabled))
            adapter.data.forEach { it.isSelected = false }
        } else {
            adapter.data.forEach { it.isSelected = true }
            tvSelectAll.text = getString(AppResources.string.deselect_all)
            ImageLoader.loadImageWithError(ivEdit, AppResources.drawable.ic_select_all_checked)
            // Every row was just marked, so this equals data.size. For example, 4 rows give a
            // count of 4 in the delete_count format.
            val count = adapter.data.count { it.isSelected }
            tvDelete.text = String.format(getString(AppResources.string.delete_count), count)
            tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_enabled))
        }
        // Rebinds all rows so their selection state shows.
        adapter.setList(adapter.data)
    }

    /**
     * Only called from a row click in edit mode, so data has at least one row here.
     */
    private fun toggleItemSelection(position: Int, item: FavoriteEntity) {
        item.isSelected = !item.isSelected
        // Redraws just this row, then rebuilds the bottom bar from a fresh count rather than
        // tracking a running total.
        adapter.notifyItemChanged(position)
        val selectedCount = adapter.data.count { it.isSelected }
        when {
            // For example, with 3 rows and the third now selected, the count is 3, which is at
            // least the size, so the label switches to deselect-all and the delete text shows 3.
            selectedCount >= adapter.data.size -> {
                tvSelectAll.text = AppUtils.getStringById(AppResources.string.deselect_all)
                tvDelete.text = String.format(AppUtils.getStringById(AppResources.string.delete_count), selectedCount)
                tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_enabled))
                ImageLoader.loadImageWithError(ivEdit, AppResources.drawable.ic_select_all_checked)
            }
            // For example, with 3 rows and 2 selected, delete stays enabled with 2, and select-all
            // is offered again.
            selectedCount > 0 -> {
                tvDelete.text = String.format(AppUtils.getStringById(AppResources.string.delete_count), selectedCount)
                tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_enabled))
                tvSelectAll.text = AppUtils.getStringById(AppResources.string.select_all)
                ImageLoader.loadImageWithError(ivEdit, AppResources.drawable.ic_select_all_normal)
            }
            else -> {
                tvDelete.text = AppUtils.getStringById(AppResources.string.delete)
                tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_disabled))
                tvSelectAll.text = AppUtils.getStringById(AppResources.string.select_all)
                ImageLoader.loadImageWithError(ivEdit, AppResources.drawable.ic_select_all_normal)
            }
        }
    }

    private fun deleteSelected() {
        val selectedItems = adapter.data.filter { it.isSelected }
        // With nothing selected, no dialog is shown.
        if (selectedItems.isEmpty()) return
        showErrorDialog(
            "您确认删除选中的收藏吗？",
            getString(AppResources.string.confirm),
            { onDeleteConfirmed(selectedItems, this, it) },
            getString(AppResources.string.cancel)
        )
    }

    /**
     * The sheet view passed by the dialog is not used here.
     */
    private fun onDeleteConfirmed(
        selectedItems: List<FavoriteEntity>,
        activity: FavoriteActivity,
        sheet: View
    ) {
        // Makes one DAO delete per item, keyed by videoId.
        selectedItems.forEach { item ->
            ExchangeRoomUtils.getInstance().favoriteDao().delete(item.videoId)
        }
        // Removes the rows from the adapter's backing list. It matches them against the captured
        // list using FavoriteEntity equality.
        activity.adapter.data.removeAll(selectedItems)
        // When the last row is deleted, the code leaves edit mode by hand and shows the empty
        // message in place of the list.
        if (activity.adapter.data.isEmpty()) {
            activity.adapter.selectMode = false
            activity.tvDelete.text = activity.getString(AppResources.string.delete)
            activity.tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_disabled))
            activity.layoutBottomControl.visibility = View.GONE
            activity.headerView.setMenuText(activity.getString(AppResources.string.edit))
            activity.loadingView.showMessage("您还未收藏过视频！")
        } else {
            // The count is recomputed over the remaining rows rather than assumed to be zero, so
            // any row still marked keeps delete enabled with its count.
            val selectedCount = activity.adapter.data.count { it.isSelected }
            if (selectedCount > 0) {
                val deleteText = String.format(AppUtils.getStringById(AppResources.string.delete_count), selectedCount)
                activity.tvDelete.text = deleteText
                activity.tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_enabled))
            } else {
                activity.tvDelete.text = activity.getString(AppResources.string.delete)
                activity.tvDelete.setTextColor(AppUtils.getColorValue(AppResources.color.delete_disabled))
            }
        }
        // A single rebind after the removal refreshes the list in both branches.
        activity.adapter.setList(activity.adapter.data)
    }

    /**
     * Leaves isSelected flags as they are. toggleEditMode clears them the next time edit mode is
     * entered.
     */
    private fun resetEditMode() {
        if (adapter.selectMode) {
            adapter.selectMode = false
            // Redraws only when the mode actually changed.
            adapter.setList(adapter.data)
        }
        layoutBottomControl.visibility = View.GONE
        headerView.setMenuText(AppUtils.getStringById(AppResources.string.edit))
    }

    //----事件绑定---------------------------------------------------------------------------------

    private val backCallback = object : OnBackPressedCallback(true) {
        // The callback is always enabled, so back is always handled here: first it exits edit
        // mode, and only a second press finishes the activity.
        override fun handleOnBackPressed() {
            if (adapter.selectMode) {
                resetEditMode()
            } else {
                finish()
            }
        }
    }

    //----生命周期实现-----------------------------------------------------------------------------

    override fun getLayoutId(): Int = AppResources.layout.activity_favorite

    override fun initExtras(bundle: Bundle?) {
        super.initExtras(bundle)
        // Loading starts here and relies on loadingView having been assigned in initViews.
        loadFavorites()
    }

    override fun initData() {
        super.initData()
        ivEdit.setOnClickListener(this)
        layoutDelete.setOnClickListener(this)
        layoutSelectAll.setOnClickListener(this)
        // All four views share this class as their click listener, and onClick tells them apart.
        headerView.setOnEditClickListener(this)

        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // In edit mode a row click only toggles its selection. Outside it, the click opens
            // that video's details.
            if (adapter.selectMode) {
                toggleItemSelection(position, item)
            } else {
                VideoDetailActivity.start(this@FavoriteActivity, item.getVideoId())
            }
        }

        // Registered against this activity as lifecycle owner, so the callback follows the
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun initViews() {
        super.initViews()

        ivEdit = findViewById(AppResources.id.iv_edit)
        tvDelete = findViewById(AppResources.id.tv_delete)
        tvSelectAll = findViewById(AppResources.id.tv_select_all)
        headerView = findViewById(AppResources.id.header_view)
        loadingView = findViewById(AppResources.id.loading_view)
        layoutDelete = findViewById(AppResources.id.layout_delete)
        layoutSelectAll = findViewById(AppResources.id.layout_select_all)
        layoutBottomControl = findViewById(AppResources.id.layout_bottom_control)
        historyRecycler = findViewById(AppResources.id.history_recycler)

        // Attaches the lazily created adapter, which creates it here if nothing has touched it
        // yet.
        historyRecycler.layoutManager = WrapLinearLayoutManager(this)
        historyRecycler.adapter = adapter
    }

    override fun onClick(v: View?) {
        // Runs the interface's own onClick before dispatching.
        super<NoDoubleClickListener>.onClick(v)
        when {
            v == layoutSelectAll -> toggleSelectAll()
            v == layoutDelete -> deleteSelected()
            else -> toggleEditMode()
        }
    }
}
