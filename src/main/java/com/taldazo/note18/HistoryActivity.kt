/*
 * Shows the user's video viewing history in a list and lets them select entries and delete them.
 * Views are looked up in initViews, listeners are attached in initData, and loading starts in
 * initExtras. Because loadHistory uses loadingView, the views must be bound before initExtras
 * runs. Edit mode is held by the adapter and each entry's selection is the isSelected flag on its
 * HistoryEntity. After every change the select-all label, the delete label and its colour, and the
 * checkbox image are rebuilt from the current count of selected entries.
 */
package com.taldazo.note18

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.ImageLoader
import app.viewmodel.HistoryOrFavoriteViewModel
import com.taldazo.note18.adapter.HistoryAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.HeaderView
import com.taldazo.note18.widget.LoadingView
import listener.NoDoubleClickListener

class HistoryActivity : BaseActivity(), NoDoubleClickListener {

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
     * The adapter starts with an empty list and is filled only by loadHistory. All selection and
     * deletion code reads and changes its data list directly, then pushes it back with setList.
     */
    val adapter by lazy { HistoryAdapter(ArrayList()) }
    private val viewModel by lazy { getViewModel(HistoryOrFavoriteViewModel::class.java) }

    /**
     * Registered in initData and enabled from the start, so it handles every back press while this
     * activity is shown.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The first back press in edit mode only leaves edit mode. A back press outside edit
            // mode closes the screen.
            if (adapter.getEditMode()) {
                resetSelectMode()
            } else {
                this@HistoryActivity.finish()
            }
        }
    }

    override fun initData() {
        super.initData()
        
        ivEdit.setOnClickListener(this)
        layoutDelete.setOnClickListener(this)
        layoutSelectAll.setOnClickListener(this)
        headerView.setOnEditClickListener(this)
        
        // In edit mode a tap flips that row's selection. Otherwise it opens the detail screen for
        // the row's videoId.
        adapter.setOnItemClickListener { _, _, position ->
            val entity: HistoryEntity = adapter.getItem(position)
            if (adapter.getEditMode()) {
                toggleItemSelection(position, entity)
            } else {
                VideoDetailActivity.start(this, entity.videoId)
            }
        }

        onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun getLayoutId(): Int = R.layout.activity_history

    override fun initExtras(savedInstanceState: Bundle?) {
        super.initExtras(savedInstanceState)
        // The list is fetched once here and is not reloaded when the user returns from the detail
        // screen.
        loadHistory()
    }

    private fun loadHistory() {
        loadingView.showLoadingView()
        viewModel.loadHistory(
            { histories: List<HistoryEntity> ->
                if (!isFinishingOrDestroyed()) {
                    loadingView.hideLoadingView()
                    if (histories.isEmpty()) {
                        loadingView.showMessage("您还没有浏览过视频！")
                    } else {
                        adapter.setList(histories)
                    }
                }
            },
            {
                // The failure path shows the same empty-state message as an empty result.
                if (!isFinishingOrDestroyed()) {
                    loadingView.hideLoadingView()
                    loadingView.showMessage("您还没有浏览过视频！")
                }
            }
        )
    }

    override fun initViews() {
        super.initViews()
        ivEdit = findViewById(R.id.iv_edit)
        tvDelete = findViewById(R.id.tv_delete)
        tvSelectAll = findViewById(R.id.tv_select_all)
        headerView = findViewById(R.id.header_view)
        loadingView = findViewById(R.id.loading_view)
        layoutDelete = findViewById(R.id.layout_delete)
        layoutSelectAll = findViewById(R.id.layout_select_all)
        layoutBottomControl = findViewById(R.id.layout_bottom_control)
        historyRecycler = findViewById(R.id.history_recycler)

        historyRecycler.layoutManager = WrapLinearLayoutManager(this)
        historyRecycler.adapter = adapter
    }

    override fun onClick(view: View?) {
        // the listener's default click handling runs before the dispatch below
        super.onClick(view)
        // Any view other than the two bottom layouts toggles edit mode. This includes ivEdit and
        // the header's edit menu, since both use this listener.
        when (view) {
            layoutSelectAll -> toggleSelectAll()
            layoutDelete -> confirmDelete()
            else -> toggleEditMode()
        }
    }

    private fun toggleSelectAll() {
        // all() is true on an empty list, so with no rows this takes the deselect branch.
        val isAllSelected = adapter.data.all { it.isSelected }
        var selectCount = 0

        if (isAllSelected) {
            // 取消全选
            tvSelectAll.text = getString(R.string.select_all)
            ImageLoader.loadImageWithError(ivEdit, R.drawable.ic_unchecked)
            tvDelete.text = getString(R.string.delete)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_disabled))
            adapter.data.forEach { it.isSelected = false }
        } else {
            // 全选
            adapter.data.forEach { it.isSelected = true }
            tvSelectAll.text = getString(R.string.deselect_all)
            ImageLoader.loadImageWithError(ivEdit, R.drawable.ic_checked)
            // Every row was just marked selected, so this count equals the list size. With 4 rows,
            // the delete label is formatted with 4.
            selectCount = adapter.data.count { it.isSelected }
            tvDelete.text = String.format(getString(R.string.delete_count), selectCount)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_enabled))
        }
        // Passing the same list back to setList redraws every row so the new check states show.
        adapter.setList(adapter.data)
    }

    private fun confirmDelete() {
        val selectedItems = adapter.data.filter { it.isSelected }
        // With nothing selected, no confirmation dialog is shown.
        if (selectedItems.isEmpty()) return

        showErrorDialog(
            "您确认删除选中的观看历史记录吗？",
            getString(R.string.confirm),
            {
                // Entries are removed from the database one by one by videoId, and only after the
                // user confirms. Cancelling leaves the database and the list unchanged.
                selectedItems.forEach {
                    ExchangeRoomUtils.getInstance().historyDao().delete(it.videoId)
                }
                // Removes the entries captured when the dialog opened from the adapter's list.
                adapter.data.removeAll(selectedItems)

                // Once the last row is gone, edit mode ends and the bottom bar is hidden. This
                // leaves the screen in the same state as an empty load.
                if (adapter.data.isEmpty()) {
                    adapter.setEditMode(false)
                    tvDelete.text = getString(R.string.delete)
                    tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_disabled))
                    layoutBottomControl.visibility = View.GONE
                    headerView.setMenuText(getString(R.string.edit))
                    loadingView.showMessage("您还没有浏览过视频！")
                } else {
                    // All selected rows were just removed, so this count is normally 0 and the
                    // delete button shows as disabled.
                    val selectedCount = adapter.data.count { it.isSelected }
                    if (selectedCount > 0) {
                        tvDelete.text = String.format(AppUtils.getStringById(R.string.delete_count), selectedCount)
                        tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_enabled))
                    } else {
                        tvDelete.text = getString(R.string.delete)
                        tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_disabled))
                    }
                }
                adapter.setList(adapter.data)
            },
            getString(R.string.cancel)
        )
    }

    private fun toggleEditMode() {
        // Edit mode cannot be entered while the list is empty.
        if (adapter.data.size == 0) return
        adapter.setEditMode(!adapter.getEditMode())
        // Entering or leaving edit mode always clears every selection, and the bottom bar labels
        // go back to their defaults.
        adapter.data.forEach { it.isSelected = false }
        adapter.setList(adapter.data)
        tvSelectAll.text = AppUtils.getStringById(R.string.select_all)
        tvDelete.text = AppUtils.getStringById(R.string.delete)
        ivEdit.setBackgroundResource(R.drawable.ic_unchecked)
        tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_default))
        
        if (adapter.getEditMode()) {
            layoutBottomControl.visibility = View.VISIBLE
            headerView.setMenuText(AppUtils.getStringById(R.string.cancel))
        } else {
            layoutBottomControl.visibility = View.GONE
            headerView.setMenuText(AppUtils.getStringById(R.string.edit))
        }
    }

    /**
     * Called from the item click handler in edit mode. It flips one row and redraws only that
     * position, then recounts selections across the whole list.
     */
    fun toggleItemSelection(position: Int, entity: HistoryEntity) {
        entity.isSelected = !entity.isSelected
        adapter.notifyItemChanged(position)
        val selectCount = adapter.data.count { it.isSelected }
        // This is true when every row is selected. For example, with 3 rows and 2 already
        // selected, selecting the third gives 3 >= 3. The label then switches to deselect-all and
        // the delete label shows 3.
        if (selectCount >= adapter.data.size) {
            tvSelectAll.text = AppUtils.getStringById(R.string.deselect_all)
            tvDelete.text = String.format(AppUtils.getStringById(R.string.delete_count), selectCount)
            tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_enabled))
            ImageLoader.loadImageWithError(ivEdit, R.drawable.ic_checked)
        } else {
            if (selectCount > 0) {
                tvDelete.text = String.format(AppUtils.getStringById(R.string.delete_count), selectCount)
                tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_enabled))
            } else {
                tvDelete.text = AppUtils.getStringById(R.string.delete)
                tvDelete.setTextColor(AppUtils.getColorValue(R.color.delete_disabled))
            }
            tvSelectAll.text = AppUtils.getStringById(R.string.select_all)
            ImageLoader.loadImageWithError(ivEdit, R.drawable.ic_unchecked)
        }
    }

    /**
     * Used by the back callback. The bottom bar and the header text are reset even if edit mode
     * was already off. Row selection flags are not cleared here; toggleEditMode clears them the
     * next time edit mode is entered.
     */
    private fun resetSelectMode() {
        if (adapter.getEditMode()) {
            adapter.setEditMode(false)
            adapter.setList(adapter.data)
        }
        layoutBottomControl.visibility = View.GONE
        headerView.setMenuText(AppUtils.getStringById(R.string.edit))
    }
}
