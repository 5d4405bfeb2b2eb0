/*
 * Shows a bottom-sheet list of playback sources with the current one marked, and scrolls to it.
 * Data arrives through updateData, which may run before or after onCreate. Whichever runs second
 * sets the selected id, fills the adapter, and posts a scroll to the selected row. Tapping a
 * different source records it as selected, passes the PlayInfoResponse to the listener, and closes
 * the dialog. The window is set to full width, bottom gravity and a transparent background on
 * every onStart.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldazo.note18.R
import com.taldazo.note18.adapter.DialogSourceListAdapter
import com.taldazo.note18.network.response.PlayInfoResponse
import com.taldazo.note18.tools.WrapLinearLayoutManager

class VideoSourceDialog(
    context: Context,
    style: Int = R.style.BottomDialog
) : Dialog(context, style) {
    private lateinit var recyclerSource: RecyclerView
    /**
     * Id of the current source; it is compared with PlayInfoResponse.id both for the scroll target
     * and to ignore taps on the current source.
     */
    private var selectedSourceId = 0
    private val sourceAdapterDelegate = lazy { createSourceAdapter() }
    private var sources: ArrayList<PlayInfoResponse>? = null
    private var sourceId = 0L
    private var isViewCreated = false
    /**
     * Tells onCreate to apply data that updateData stored before the views existed.
     */
    private var needsUpdate = true
    private var sourceListener: OnSourceSelectedListener? = null

    private fun createSourceAdapter(): DialogSourceListAdapter {
        return DialogSourceListAdapter(arrayListOf())
    }

    fun getSourceAdapter(): DialogSourceListAdapter = sourceAdapterDelegate.value

    // Stores the new data unless sourceId matches, and refreshes the list once the view exists.
    fun updateData(
        sourceId: Long,
        selectedSourceId: Int,
        sources: ArrayList<PlayInfoResponse>?
    ) {
        needsUpdate = false
        if (this.sourceId != sourceId) {
            needsUpdate = true
            this.selectedSourceId = selectedSourceId
            this.sources = sources
            if (isViewCreated) {
                // The selected id is given to the adapter before the list is set, so rows are
                // bound with the right mark.
                getSourceAdapter().setSelectedId(selectedSourceId)
                // Position of the selected source for the scroll; it is -1 when no source has that
                // id, and 0 when the list is null.
                val selectedIndex = sources?.indexOfFirst { it.id == selectedSourceId } ?: 0
                getSourceAdapter().setList(sources)
                // Posting puts the scroll after the adapter's new list is laid out.
                recyclerSource.post { scrollRecyclerToDeferred(selectedIndex) }
            }
        }
    }

    fun setSourceListener(listener: OnSourceSelectedListener?) {
        sourceListener = listener
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_source)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { view -> onCancelClick(view) }
        findViewById<View>(R.id.source_close).setOnClickListener { view -> onCloseClick(view) }
        recyclerSource = findViewById(R.id.recycler_source)
        recyclerSource.layoutManager =
            WrapLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerSource.adapter = getSourceAdapter()
        getSourceAdapter().setOnItemClickListener { adapter, view, position ->
            onSourceClick(
                adapter,
                view,
                position
            )
        }
        // Set before the needsUpdate check, so later updateData calls refresh the list directly.
        isViewCreated = true
        if (!needsUpdate) return
        getSourceAdapter().setSelectedId(selectedSourceId)
        val selectedIndex = sources?.indexOfFirst { it.id == selectedSourceId } ?: 0
        getSourceAdapter().setList(sources)
        recyclerSource.post { scrollRecyclerTo(selectedIndex) }
    }

    private fun onSourceClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val sourceItem = getSourceAdapter().getItem(position)
        val sourceId = sourceItem.id
        // Tapping the source that is already selected does nothing and leaves the dialog open.
        if (sourceId == selectedSourceId) return
        // The selection is updated before the listener call and dismiss.
        selectedSourceId = sourceId
        sourceListener?.onSourceSelected(sourceItem)
        dismiss()
    }

    private fun scrollRecyclerTo(position: Int) {
        recyclerSource.scrollToPosition(position)
    }

    private fun scrollRecyclerToDeferred(position: Int) {
        recyclerSource.scrollToPosition(position)
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart rather than onCreate, so the full-width bottom placement and
        // transparent background are set again each time the dialog starts.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.BOTTOM
        window?.attributes = layoutParams
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Gets the full PlayInfoResponse of the tapped source, not just its id.
     */
    interface OnSourceSelectedListener {
        fun onSourceSelected(playInfo: PlayInfoResponse)
    }
}
