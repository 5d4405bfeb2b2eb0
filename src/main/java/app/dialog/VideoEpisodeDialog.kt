/*
 * Shows a bottom-sheet list of episodes. When the layout style calls for it, the list is split
 * into fixed-size pages under a horizontal row of page tabs. Callers pass data through updateData,
 * which may arrive before or after onCreate builds the views. The isViewCreated and needsUpdate
 * flags decide whether updateEpisodeList runs right away or waits for onCreate. Tapping a page tab
 * swaps the episode list to that page. Tapping an episode reports its index in the full list to
 * the listener, then closes the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import callback.OnEpisodeSelectedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.taldazo.note18.R
import com.taldazo.note18.adapter.EpisodeGroupAdapter
import com.taldazo.note18.adapter.VideoDetailEpisodeAdapter
import com.taldazo.note18.network.response.EpisodeGroupModel
import com.taldazo.note18.network.response.EpisodesResponse
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.tools.WrapLinearLayoutManager

class VideoEpisodeDialog(
    context: Context,
    style: Int = R.style.BottomDialog
) : Dialog(context, style) {
    private lateinit var btnBack: View
    private lateinit var episodeRecycler: RecyclerView
    private lateinit var groupRecycler: RecyclerView
    /**
     * Chooses the episode layout and page size in updateEpisodeList: 2 is a 5-column grid with
     * pages of 50, 3 is a 2-column grid with pages of 20, and any other value is a single-column
     * list with no pages.
     */
    private var layoutStyle = 2
    /**
     * Index of the playing episode in the full list, sent to the listener as the first argument;
     * updateEpisodeList recomputes it only in the paged layouts.
     */
    private var playingIndex = 0
    /**
     * The lazy adapters exist before onCreate, so callers can reach them through the getters at
     * any time; they are attached to the RecyclerViews only in onCreate.
     */
    private val episodeAdapterDelegate = lazy { createEpisodeAdapter() }
    private val groupAdapterDelegate = lazy { createGroupAdapter() }
    private var sourceId = 0L
    private var isViewCreated = false
    /**
     * Set by updateData when new data was stored, so that onCreate applies data that arrived
     * before the views existed.
     */
    private var needsUpdate = true

    private var episodes: ArrayList<EpisodesResponse>? = null

    private var episodeSelectedListener: OnEpisodeSelectedListener? = null

    private fun createEpisodeAdapter(): VideoDetailEpisodeAdapter {
        return VideoDetailEpisodeAdapter(arrayListOf())
    }

    private fun createGroupAdapter(): EpisodeGroupAdapter {
        return EpisodeGroupAdapter(arrayListOf())
    }

    private fun onEpisodeClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Tapping the episode that is already playing does nothing and leaves the dialog open.
        val episodeItem = getEpisodeAdapter().getItem(position)
        if (episodeItem.isPlaying) return
        // With pages, the episode positions are relative to the one selected group; with the
        // group row hidden, they already index the full list.
        val pageStart = if (groupRecycler.visibility == View.GONE) 0
        else getGroupAdapter().data.first { it.isSelected }.start
        // For example, if the selected page starts at 50 and the tapped position is 3, the
        // listener gets index 53.
        val targetIndex = pageStart + position
        episodeSelectedListener?.onEpisodeSelected(playingIndex, targetIndex)
        dismiss()
    }

    private fun onGroupClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val groupItem = getGroupAdapter().getItem(position)
        if (groupItem.isSelected) return
        // Only one page tab is selected at a time, so the old one is cleared and redrawn before
        // the new one is marked.
        val previousSelectedIndex = getGroupAdapter().data.indexOfFirst { it.isSelected }
        if (previousSelectedIndex >= 0) {
            val previousItem = getGroupAdapter().getItem(previousSelectedIndex)
            previousItem.isSelected = false
            getGroupAdapter().notifyItemChanged(previousSelectedIndex)
        }
        groupItem.isSelected = true
        getGroupAdapter().notifyItemChanged(position)
        // The episode grid now shows only the tapped page's slice of the full list.
        getEpisodeAdapter().setList(groupItem.episodes)
    }

    private fun onBackClick(view: View) {
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    fun getEpisodeAdapter(): VideoDetailEpisodeAdapter = episodeAdapterDelegate.value

    fun getGroupAdapter(): EpisodeGroupAdapter = groupAdapterDelegate.value

    // Splits the episodes into pages of pageSize; the page holding the playing episode is selected.
    fun buildGroups(
        episodes: ArrayList<EpisodesResponse>?,
        pageSize: Int
    ): ArrayList<EpisodeGroupModel> {
        val groups = arrayListOf<EpisodeGroupModel>()
        // A null or empty list, or a page size of zero or less, gives no pages.
        if (episodes.isNullOrEmpty() || pageSize <= 0) return groups
        // If no episode is playing this is -1, so no page is selected in the multi-page case
        // below.
        val selectedIndex = episodes.indexOfFirst { it.isPlaying }
        // A list that fits in one page always becomes a single selected page covering everything,
        // whether or not an episode is playing.
        if (episodes.size <= pageSize) {
            val singleGroup = EpisodeGroupModel().apply {
                this.start = 0
                this.end = episodes.size
                this.episodes = episodes
                this.isSelected = true
            }
            groups.add(singleGroup)
            return groups
        }
        // Ceiling division: 120 episodes with pages of 50 gives 2 + 1 = 3 pages.
        val groupCount = if (episodes.size % pageSize == 0) {
            episodes.size / pageSize
        } else {
            episodes.size / pageSize + 1
        }
        for (i in 0 until groupCount) {
            val start: Int
            val end: Int
            // Every page but the last is full; the last ends at the list size, so 120 by 50 ends
            // with [100, 120).
            if (i < groupCount - 1) {
                start = i * pageSize
                end = (i + 1) * pageSize
            } else {
                start = i * pageSize
                end = episodes.size
            }
            val group = EpisodeGroupModel().apply {
                // subList is a view backed by the full list, not a copy.
                this.episodes = episodes.subList(start, end)
                // With episode 75 playing and pages of 50, only the page [50, 100) is selected.
                this.isSelected = selectedIndex in start until end
                this.start = start
                this.end = end
            }
            groups.add(group)
        }
        return groups
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window fills the screen with no decor padding and sits at the bottom, as the
        // BottomDialog style expects.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.BOTTOM
        window?.attributes = layoutParams
        setContentView(R.layout.dialog_video_episode)
        btnBack = findViewById(R.id.btn_back)
        episodeRecycler = findViewById(R.id.episode_recycler)
        episodeRecycler.adapter = getEpisodeAdapter()
        getEpisodeAdapter().setOnItemClickListener { adapter, view, position ->
            onEpisodeClick(
                adapter,
                view,
                position
            )
        }
        groupRecycler = findViewById(R.id.group_recycler)
        groupRecycler.layoutManager = WrapLinearLayoutManager(context, RecyclerView.HORIZONTAL)
        groupRecycler.adapter = getGroupAdapter()
        getGroupAdapter().setOnItemClickListener { adapter, view, position ->
            onGroupClick(
                adapter,
                view,
                position
            )
        }
        btnBack.setOnClickListener { view -> onBackClick(view) }
        findViewById<View>(R.id.episode_close).setOnClickListener { view -> onCloseClick(view) }
        // The flag is set before the check, so any later updateData call refreshes the list at
        // once instead of waiting.
        isViewCreated = true
        if (!needsUpdate) return
        updateEpisodeList()
    }

    fun updateEpisodeList() {
        // The layout mode is set on the adapter before its list changes, so the items are bound in
        // the new mode.
        getEpisodeAdapter().setLayoutMode(layoutStyle)
        val groupSize = when (layoutStyle) {
            2 -> {
                episodeRecycler.layoutManager =
                    WrapGridLayoutManager(context, 5)
                50
            }

            3 -> {
                episodeRecycler.layoutManager =
                    WrapGridLayoutManager(context, 2)
                20
            }

            else -> {
                episodeRecycler.layoutManager = WrapLinearLayoutManager(context)
                0
            }
        }
        // Without pages, the tab row is hidden and the whole list is shown; onEpisodeClick relies
        // on this GONE state to use offset 0.
        if (groupSize == 0) {
            groupRecycler.visibility = View.GONE
            getEpisodeAdapter().setList(episodes)
            return
        }
        groupRecycler.visibility = View.VISIBLE
        // This becomes -1 when no episode is playing, and 0 when the list is null.
        playingIndex = episodes?.indexOfFirst { it.isPlaying } ?: 0
        val groups = buildGroups(episodes, groupSize)
        getGroupAdapter().setList(groups)
        val selectedGroup = groups.find { it.isSelected }
        // The selected page comes from the playing episode, so the dialog opens on the page that
        // holds it.
        getEpisodeAdapter().setList(selectedGroup?.episodes)
    }

    fun setEpisodeSelectedListener(listener: OnEpisodeSelectedListener?) {
        episodeSelectedListener = listener
    }

    // Stores the new data unless sourceId matches, and refreshes the list once the view exists.
    fun updateData(
        sourceId: Long,
        layoutStyle: Int,
        episodes: ArrayList<EpisodesResponse>?
    ) {
        // needsUpdate stays true only when the stored data was replaced, so a later onCreate knows
        // to apply it.
        needsUpdate = false
        if (this.sourceId != sourceId) {
            needsUpdate = true
            this.layoutStyle = layoutStyle
            this.episodes = episodes
            // Before onCreate the recyclers are uninitialized lateinit fields, so the refresh is
            // left to onCreate.
            if (isViewCreated) {
                updateEpisodeList()
            }
        }
    }
}
