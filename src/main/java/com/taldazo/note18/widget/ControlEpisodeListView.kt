/*
 * Episode picker shown over a video player, driven through the player's status listener.
 * initialize, or setEpisodes, loads the list and picks a 5-column grid or a vertical list. A tap
 * moves the isPlaying flag, reports the tapped index and the index in original order, then hides
 * the panel. showPanel and hidePanel change panelShown and visibility together. hideDisposable
 * holds the current auto-hide timer, which scrolling, hiding and several player callbacks cancel.
 */
package com.taldazo.note18.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DbTransactor
import com.taldazo.note18.R
import com.taldazo.note18.adapter.VideoDetailEpisodeAdapter
import com.taldazo.note18.network.response.EpisodesResponse
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.tools.WrapLinearLayoutManager
import io.reactivex.rxjava3.disposables.Disposable
import com.dalretec.videoplayer.listener.OnVideoStatusListener as PlayerListener
import callback.OnEpisodeSelectedListener

class ControlEpisodeListView(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), PlayerListener {

    private val episodeRecycler: RecyclerView

    private var panelShown = false

    /**
     * Kept as a Lazy so episodeListAdapter is built by createEpisodeAdapter on first read, which
     * happens in init when the click listener is set.
     */
    private val episodeAdapterLazy = lazy { createEpisodeAdapter() }

    private val episodeListAdapter by episodeAdapterLazy

    private var episodeClickListener: OnEpisodeSelectedListener? = null

    private var hideDisposable: Disposable? = null

    /**
     * True while the adapter holds the episodes reversed; the click handler uses it to map a shown
     * position back to the original index.
     */
    private var reversed = false

    init {
        // With attachToRoot true, inflate returns this view, so the settings below apply to the
        // panel itself. Being clickable keeps taps on its empty area from reaching views behind
        // it.
        val root = LayoutInflater.from(context)
            .inflate(R.layout.layout_control_episode_list, this, true)
        root.setBackgroundColor(Color.parseColor("#80000000"))
        root.visibility = GONE
        root.isClickable = true
        root.isFocusable = true
        root.findViewById<View>(R.id.view_episode_close).setOnClickListener {
            hidePanel()
        }
        episodeRecycler = root.findViewById(R.id.rv_episode_list)
        episodeRecycler.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Dragging cancels the auto-hide timer. Any other state, idle or settling,
                // replaces it with a new 3000 ms timer, so the panel hides three seconds after the
                // last such change.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 禁止滚动面板时自动隐藏，
                    if (hideDisposable != null && !hideDisposable!!.isDisposed) {
                        hideDisposable!!.dispose()
                    }
                } else {
                    hideDisposable?.dispose()
                    hideDisposable = DbTransactor.timer(
                        3000L
                    ) {
                        hidePanel()
                    }
                }
            }
        })
        // Only the first item with isPlaying set counts as current, and tapping it returns with no
        // callback and no hiding. Otherwise the flag moves to the tapped item and both rows are
        // redrawn. Example: with 10 episodes reversed, tapping position 2 reports (2, 7).
        episodeListAdapter.setOnItemClickListener { adapter, _, position ->
            // 切换高亮的集数，并回调点击位置与实际序号
            var currentPlayingIndex = -1
            for ((index, episode) in episodeListAdapter.data.withIndex()) {
                if (episode.isPlaying) {
                    currentPlayingIndex = index
                    break
                }
            }
            if (currentPlayingIndex == position) {
                return@setOnItemClickListener
            }
            episodeListAdapter.getItemOrNull(currentPlayingIndex)?.isPlaying = false
            if (currentPlayingIndex >= 0) episodeListAdapter.notifyItemChanged(currentPlayingIndex)
            episodeListAdapter.getItem(position).isPlaying = true
            episodeListAdapter.notifyItemChanged(position)
            val realPosition = if (reversed)
                episodeListAdapter.data.size - position - 1
            else position
            episodeClickListener?.onEpisodeSelected(position, realPosition)
            hidePanel()
        }
        hidePanel()
    }

    private fun createEpisodeAdapter() = VideoDetailEpisodeAdapter(arrayListOf())

    override fun setActive(visible: Boolean) {
        if (visible && isPanelShown()) {
            hideDisposable?.dispose()
            hidePanel()
        }
    }

    override fun onPrepared(vararg prepared: Any) {

    }

    /**
     * The first argument must be an ArrayList, and only its EpisodesResponse items are kept. With
     * no arguments it returns false. An empty list returns true and leaves the adapter untouched.
     * A filled list ends with false.
     */
    override fun initialize(vararg init: Any): Boolean {
        if (init.isEmpty())
            return false
        val episodes = (init[0] as ArrayList<*>)
            .filterIsInstance<EpisodesResponse>()
        if (episodes.isEmpty())
            return true
        // The last episode's category picks the mode: 2 gives a 5-column grid and any other value
        // gives a vertical list. Each call sets a new layout manager.
        episodeListAdapter.setLayoutMode(episodes.last().category)
        val layoutManager = if (episodeListAdapter.getLayoutMode() == 2) {
            //网格布局
            WrapGridLayoutManager(context, 5)
        } else {
            //列表布局
            WrapLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        episodeRecycler.setLayoutManager(layoutManager)
        episodeRecycler.setAdapter(episodeListAdapter)
        episodeListAdapter.setList(episodes)

        /**
         * 获取当前播放的集数索引
         */
        var playingIndex = -1
        for ((index, episode) in episodeListAdapter.data.withIndex()) {
            if (episode.isPlaying) {
                playingIndex = index
                break
            }
        }

        // Scrolls only when the playing item lies outside the visible range. The scroll is posted,
        // so it runs after this call returns.
        if (playingIndex < layoutManager.findFirstVisibleItemPosition()
            || playingIndex > layoutManager.findLastVisibleItemPosition()
        ) {
            episodeRecycler.post {
                scrollEpisodeListTo(playingIndex)
            }

        }
        return false
    }

    override fun onStop() {

    }

    /**
     * Toggles the panel: hides it when shown, otherwise shows it with a new timer.
     */
    override fun onReset() {
        if (isPanelShown()) {
            hidePanel()
        } else {
            showPanel()
        }
    }

    override fun onError() {

    }

    override fun onPause() {

    }

    override fun onAdDismissed() {
        if (isPanelShown()) {
            hideDisposable?.dispose()
            hidePanel()
        }
    }

    /**
     * Returns whether the panel was shown before this call, and hides it if so.
     */
    override fun isAdReady(): Boolean {
        val consumed = isPanelShown()
        if (isPanelShown()) {
            hideDisposable?.dispose()
            hidePanel()
        }
        return consumed
    }

    override fun onEnd() {

    }

    override fun handleParams(vararg params: Any) {
        if (isPanelShown()) {
            hideDisposable?.dispose()
            hidePanel()
        }
    }

    override fun onAdLoaded() {

    }

    override fun onAdClosed() {

    }

    override fun onPlayEnd() {

    }

    override fun onBufferStart() {

    }

    override fun onRelease() {

    }

    override fun onEvent(vararg params: Any) {

    }

    override fun onProgress(vararg params: Any) {

    }

    /**
     * Disposing first stops a timer from an earlier show from hiding a panel that has since been
     * reopened.
     */
    fun hidePanel() {
        hideDisposable?.dispose()
        panelShown = false
        visibility = GONE
    }

    fun isPanelShown(): Boolean {
        return panelShown
    }

    /**
     * Stores a new 2700 ms auto-hide timer in hideDisposable. refresh calls hidePanel first, so
     * any earlier timer is disposed before this one starts.
     */
    fun showPanel() {
        panelShown = true
        visibility = VISIBLE
        hideDisposable = DbTransactor.timer(
            2700L
        ) {
            hidePanel()
        }
    }

    /**
     * Shows the panel again, with a new auto-hide timer.
     */
    fun refresh() {
        hidePanel()
        showPanel()
    }

    override fun onToggleAnim(vararg params: Any) {

    }

    private fun scrollEpisodeListTo(index: Int) {
        episodeRecycler.scrollToPosition(index)
    }

    /**
     * The adapter gets a reversed copy, and isPlaying travels with each item: with 10 episodes,
     * the one playing at 3 moves to 6. If no layout manager is set, only the data changes.
     */
    fun toggleReverseOrder() {
        reversed = !reversed
        val oldEpisodes = episodeListAdapter.data

        val newEpisodes = oldEpisodes.reversed()
        val newItems = ArrayList(newEpisodes)

        episodeListAdapter.setList(newItems)


        if (episodeRecycler.layoutManager == null)
            return
        // GridLayoutManager extends LinearLayoutManager, so this cast holds for either manager
        // that initialize sets.
        val layoutManager = episodeRecycler.layoutManager as LinearLayoutManager
        var playingIndex = -1
        for ((index, episode) in episodeListAdapter.data.withIndex()) {
            if (episode.isPlaying) {
                playingIndex = index
                break
            }
        }
        if (playingIndex < layoutManager.findFirstVisibleItemPosition()
            || playingIndex > layoutManager.findLastVisibleItemPosition()
        ) {
            episodeRecycler.post {
                scrollEpisodeListToLater(playingIndex)
            }

        }
    }

    private fun scrollEpisodeListToLater(index: Int) {
        episodeRecycler.scrollToPosition(index)
    }

    fun setEpisodeClickCallback(callback: OnEpisodeSelectedListener?) {
        this.episodeClickListener = callback
    }

    /**
     * Shows these episodes in the panel (see initialize).
     */
    fun setEpisodes(episodes: ArrayList<EpisodesResponse>) = initialize(episodes)
}
