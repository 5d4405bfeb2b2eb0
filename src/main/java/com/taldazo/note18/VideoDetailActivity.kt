/*
 * Shows one video's detail screen and drives its player. The intent's video id leads to a detail
 * request through the view model; its result fills the title, line name, episode row and
 * recommendations, then selects an episode whose address is handed to ParseVideoTools, and the
 * parsed URL is played. The episode adapter holds episodes either in index order or reversed, so
 * adapter positions and episode indexes are converted through the view model's reverse flag, and
 * selectEpisodeIndex marks one row with isPlaying. When the player fails, it first tries the next
 * parsed result, then moves to another line, using failedEpisodesByLine to skip lines that already
 * failed at the same episode index. Ads, dialogs, downloads and casting hang off the button and
 * player callbacks registered in initData.
 */
package com.taldazo.note18

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads3.AppOpenAdController
import app.ads3.SplashAdManager
import app.dialog.CastScreenDialog
import app.cast.CastScreenManager
import dialog.RewardDialog
import app.dialog.VideoDownloadDialog
import app.dialog.VideoEpisodeDialog
import app.dialog.VideoInfoDialog
import app.dialog.VideoSourceDialog
import app.util.AppUtils
import app.util.Logger
import app.util.ToastUtils2
import app.viewmodel.VideoDetailViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalretec.videoplayer.ElreFenView
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.adapter.CategoryListAdapter
import com.taldazo.note18.adapter.VideoDetailEpisodeAdapter
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.VideoRecommendEntity
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.response.EpisodesResponse
import com.taldazo.note18.network.response.PlayInfoResponse
import com.taldazo.note18.network.tools.NetworkUtils
import com.taldazo.note18.tools.WrapGridLayoutManager
import com.taldazo.note18.tools.WrapLinearLayoutManager
import com.taldazo.note18.widget.ControlEpisodeListView
import com.taldazo.note18.widget.LoadingView
import com.dalretec.videoplayer.listener.CastScreenListener
import com.dalretec.videoplayer.listener.FullScreenStatusListener
import com.dalretec.videoplayer.listener.LoadPauseAdListener
import com.dalretec.videoplayer.listener.LoadUnlockAdListener
import com.dalretec.videoplayer.listener.VodChangeEpisodeListener
import com.dalretec.videoplayer.listener.VodChangeSourceListener
import com.dalretec.videoplayer.listener.VodCompleteListener
import com.dalretec.videoplayer.listener.VodErrorListener
import listener.OnPreparedListener as VodPreparedListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.listener.CastScreenListener as CastListener
import app.listener.DownloadActionListener
import callback.OnEpisodeSelectedListener
import listener.NoDoubleClickListener
import callback.AdCallback
import tools.parse.ParseCallback
import tools.parse.ParseVideoTools
import java.util.ArrayList
import java.util.HashMap

class VideoDetailActivity : BaseActivity() {

    /**
     * The player view receives every play, pause, ad and cast call, and reports back through the
     * listeners set in initData.
     */
    private lateinit var videoPlayer: ElreFenView
    private lateinit var loadingView: LoadingView
    /**
     * This is a separate loading view for the recommendation grid, so a failed recommendation
     * request never hides the detail content.
     */
    private lateinit var recommendLoadingView: LoadingView
    /**
     * This is the episode list shown inside the full-screen controls; it is refilled after each
     * successful parse and refreshed when the player reports an episode-list change.
     */
    private lateinit var fullEpisodeView: ControlEpisodeListView

    private lateinit var episodeRecyclerView: RecyclerView
    private lateinit var recommendRecyclerView: RecyclerView

    private lateinit var adBannerRoot: ViewGroup
    /**
     * This container holds the detail content; it stays hidden while loading and is scrolled back
     * to the top on reset.
     */
    private lateinit var videoUIContainer: View
    private lateinit var recommendGroup: Group

    private lateinit var tvVideoName: TextView
    private lateinit var tvSourceContent: TextView
    private lateinit var tvEpisodeCount: TextView
    private lateinit var tvEpisodeOrder: TextView
    private lateinit var ivFavorite: ImageView

    private lateinit var btnShare: View
    private lateinit var btnDownload: View
    private lateinit var btnFavorite: View
    private lateinit var btnShowSourceDialog: View
    private lateinit var btnShowEpisodeDialog: View
    private lateinit var btnShowDesDialog: View

    /**
     * This stays -1 until initExtras reads the intent. Any value of zero or below makes the screen
     * show the expired dialog and stop.
     */
    private var videoId: Long = -1L
    /**
     * This is set when the user picks a line by hand. If that line then fails and an automatic
     * switch follows, a toast is shown once and the flag is cleared.
     */
    private var manualSwitchSource = false
    /**
     * This holds the last URL handed to the player, from a parse or from the next pending parse
     * result. initCastDevice casts this URL, and does nothing while it is null or empty.
     */
    private var videoUrl: String? = null

    /**
     * A new banner loader replaces this one on each loadBannerAd, and the old loader is released
     * first.
     */
    private var bannerAdLoader: AppOpenAdController? = null
    /**
     * This is created on the first pause-ad request and reused afterwards; onDestroy releases it.
     */
    private var pauseAdLoader: AppOpenAdController? = null

    /**
     * Each dialog is built on first use and then reused. resetPlayerState dismisses the detail,
     * source, episode, cast and download dialogs.
     */
    private var videoDetailDialog: VideoInfoDialog? = null
    private var sourceSelectDialog: VideoSourceDialog? = null
    private var episodeSelectDialog: VideoEpisodeDialog? = null
    private var downloadDialog: VideoDownloadDialog? = null
    private var rewardDialog: RewardDialog? = null
    private var castDialog: CastScreenDialog? = null

    /**
     * The view model owns the loaded entity, the current line id, the episode index, the reverse
     * flag, the start position and the watch history.
     */
    private val viewModel by lazy {
        getViewModel(VideoDetailViewModel::class.java)
    }

    // line id -> episode indexes that failed to play on that line
    private val failedEpisodesByLine: HashMap<Int, ArrayList<Int>> by lazy {
        HashMap()
    }

    /**
     * This feeds the three-column recommendation grid. Tapping an item opens that video through
     * start().
     */
    private val categoryListAdapter by lazy {
        CategoryListAdapter(arrayListOf())
    }

    /**
     * Rows follow the reverse flag: in reverse order, adapter position p holds episode index size
     * - p - 1.
     */
    private val episodeAdapter by lazy {
        VideoDetailEpisodeAdapter(ArrayList())
    }

    override fun getLayoutId() = R.layout.activity_video_detail

    /**
     * Binds views and wires both lists. The episode row scrolls horizontally and hides download
     * state.
     */
    override fun initViews() {
        super.initViews()

        btnShare = findViewById(R.id.btn_share)
        btnDownload = findViewById(R.id.btn_download)
        btnFavorite = findViewById(R.id.btn_favorite)
        ivFavorite = findViewById(R.id.iv_favorite)

        tvVideoName = findViewById(R.id.tv_video_name)
        tvSourceContent = findViewById(R.id.tv_source_content)
        tvEpisodeOrder = findViewById(R.id.tv_episode_order)
        tvEpisodeCount = findViewById(R.id.tv_episode_count)

        loadingView = findViewById(R.id.loading_view)
        videoPlayer = findViewById(R.id.video_player)
        episodeRecyclerView = findViewById(R.id.episode_recycler_view)
        videoUIContainer = findViewById(R.id.video_ui_container)

        recommendGroup = findViewById(R.id.recommend_group)
        recommendRecyclerView = findViewById(R.id.recommend_recycler_view)
        recommendLoadingView = findViewById(R.id.recommend_loading_view)

        btnShowDesDialog = findViewById(R.id.btn_show_des_dialog)
        btnShowSourceDialog = findViewById(R.id.btn_show_source_dialog)
        btnShowEpisodeDialog = findViewById(R.id.btn_show_episode_dialog)

        adBannerRoot = findViewById(R.id.ad_banner_root)
        fullEpisodeView = findViewById(R.id.full_episode_view)

        episodeAdapter.setShowDownloadState(false)
        episodeRecyclerView.layoutManager = WrapLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL)
        episodeRecyclerView.adapter = episodeAdapter
        recommendRecyclerView.layoutManager = WrapGridLayoutManager(this, 3)
        recommendRecyclerView.adapter = categoryListAdapter
    }

    /**
     * Registers the click handlers and all player callbacks. Nothing is loaded here; loading
     * begins in initExtras.
     */
    override fun initData() {
        super.initData()

        btnShowDesDialog.setOnClickListener(::onDescriptionClick)

        btnShowSourceDialog.setOnClickListener(::onSourceClick)

        btnShowEpisodeDialog.setOnClickListener(::onEpisodeClick)

        btnFavorite.setOnClickListener(::onFavoriteClick)

        tvEpisodeOrder.setOnClickListener(::onEpisodeOrderClick)

        btnDownload.setOnClickListener(::onDownloadClick)

        btnShare.setOnClickListener(::shareVideo)

        categoryListAdapter.setOnItemClickListener { adapter, view, position ->
            onRecommendItemClick(adapter, view, position)
        }

        episodeAdapter.setOnItemClickListener { adapter, view, position ->
            onEpisodeItemClick(adapter, view, position)
        }

        // The full-screen list reports an adapter position, which goes through the same path as a
        // tap on a row.
        fullEpisodeView.setEpisodeClickCallback(object : OnEpisodeSelectedListener {
            override fun onEpisodeSelected(position: Int, index: Int) {
                selectEpisode(position)
            }
        })

        // When isReverseOrder() is true, the adapter holds the episodes backwards, so adapter
        // position p is episode index size - p - 1.
        videoPlayer.setVodChangeEpisodeListener(object : VodChangeEpisodeListener {
            // The result tells the player whether a next episode was started. Example, reversed
            // with 10 episodes: playing at adapter position 3 is episode index 6, which is below
            // 9, so adapter position 2 (episode index 7) is selected and true is returned. At
            // episode index 9 it returns false.
            override fun onNextEpisode(): Boolean {
                val currentIndex = findPlayingIndex()
                val episodeIndex = if (viewModel.isReverseOrder()) {
                    episodeAdapter.data.size - currentIndex - 1
                } else {
                    currentIndex
                }

                return if (episodeIndex < episodeAdapter.data.size - 1) {
                    val nextIndex = if (viewModel.isReverseOrder()) {
                        currentIndex - 1
                    } else {
                        currentIndex + 1
                    }
                    selectEpisode(nextIndex)
                    true
                } else {
                    false
                }
            }

            // Progress is saved whenever the player reports a pause.
            override fun onPause() {
                savePlayProgress()
            }

            // Keeps the full-screen list in step with changes to the episode list.
            override fun onEpisodeListChanged() {
                fullEpisodeView.refresh()
            }
        })

        // The line name in the full-screen controls opens the line dialog.
        videoPlayer.setVodChangeSourceListener(object : VodChangeSourceListener {
            override fun onChangeSource() {
                showSourceDialog()
            }
        })

        videoPlayer.setVodCompleteListener(object : VodCompleteListener {
            // Decides whether playback has reached the end of the current line, checked in source
            // order and not adapter order. Example: with 10 episodes, true only when the playing
            // one is at index 9. It returns false when there is no current line or no episode
            // list.
            override fun onPlayCompleted(): Boolean {
                val source = viewModel.findCurrentSource() ?: return false
                val episodes = source.episodes ?: return false
                val count = episodes.size
                val index = episodes.indexOfFirst { it.isPlaying }
                return index >= count - 1
            }
        })

        videoPlayer.setVodPreparedListener(object : VodPreparedListener {
            // Playback is started as soon as the player reports it is prepared.
            override fun onPrepared() {
                videoPlayer.start()
            }
        })

        videoPlayer.setOnLoadPauseAdListener(object : LoadPauseAdListener {
            override fun onLoadPauseAd() {
                loadPauseAd()
            }
        })

        videoPlayer.setVodErrorListener(object : VodErrorListener {
            // Returning true stops any further recovery here: this happens when there is no
            // network, when the playing episode is a download, or when a switch finds nothing.
            // Otherwise the failed parse result is dropped; if another result is pending, it is
            // played from the saved start position and false is returned. When nothing is pending,
            // another line is tried.
            override fun onVodError(errorMessage: String?): Boolean {
                Logger.info("player -> onVodError...")
                if (!NetworkUtils.isNetworkConnected(this@VideoDetailActivity)) {
                    return true
                }

                // The adapter is read to find which row is playing; its downloaded flag decides
                // whether a network retry makes sense.
                val currentEpisode =
                    (episodeAdapter.data as ArrayList<EpisodesResponse>).firstOrNull { it.isPlaying }
                if (currentEpisode?.isDownloaded == true) {
                    return true
                }

                ParseVideoTools.removeFirstResult()
                if (ParseVideoTools.hasPending()) {
                    videoPlayer.stopAndReset()
                    val first = ParseVideoTools.firstResult() ?: return false
                    videoUrl = first.url
                    val startPosition = viewModel.getStartPosition()
                    videoPlayer.playVideo(
                        first.url!!,
                        currentEpisode?.videoTitle,
                        startPosition,
                        false,
                        first.headers?.filterValues { it != null }?.mapValues { it.value!! },
                        autoPlay = true
                    )
                    return false
                }

                return switchToNextSource()
            }

            // Resets the player, then re-parses the playing episode after a 500 ms delay.
            override fun onRetryParse() {
                videoPlayer.stopAndReset()
                videoPlayer.postDelayed({ loadVideoDetailAgain() }, 500)
            }
        })

        videoPlayer.setOnLoadUnlockAdListener(object : LoadUnlockAdListener {
            // A stale ad is cleared before the view model loads the unlock ad. Its first callback
            // reports a code and shows a tip; its second retries playback.
            override fun onLoadUnlockAd() {
                videoPlayer.clearAd()
                viewModel.loadMultipleAd(
                    this@VideoDetailActivity,
                    0,
                    { code ->
                        showUnlockTip(code)
                    },
                    {
                        retryAfterUnlock()
                    }
                )
            }

            // Freezes the player through onSeekStart, then shows a dialog saying a reward is
            // needed to play.
            private fun showUnlockTip(code: Int) {
                if (isFinishingOrDestroyed()) return
                videoPlayer.onSeekStart()
                showErrorDialog("需要领取奖励才能正常播放！", getString(R.string.confirm))
            }

            // Once unlocked, the lock flags are cleared and the list is rebound with the same data
            // so the rows redraw. The playing episode is then looked up in the current line and
            // played; if none is playing, the expired dialog is shown.
            private fun retryAfterUnlock() {
                if (isFinishingOrDestroyed()) return
                viewModel.clearEpisodeLockAds()
                episodeAdapter.setList(episodeAdapter.data)
                val current = viewModel.findCurrentSource()
                val currentEpisode = current?.episodes?.firstOrNull { it.isPlaying }
                if (currentEpisode == null) {
                    showExpiredDialog()
                    return
                }
                playEpisodeResponse(currentEpisode)
            }
        })

        videoPlayer.setFullScreenStatusListener(object : FullScreenStatusListener {
            // The cast dialog is created here if needed, so its top area follows the full-screen
            // state even before casting starts.
            override fun onFullScreenChanged(isFullScreen: Boolean) {
                if (castDialog == null) {
                    castDialog = CastScreenDialog(this@VideoDetailActivity)
                }
                castDialog?.setHideTop(isFullScreen)
            }
        })

        videoPlayer.setCastScreenListener(object : CastScreenListener {
            // Local playback is suspended while the cast dialog connects.
            override fun onCastStarted() {
                videoPlayer.suspend()
                initCastDevice()
            }

            // Stopping the cast closes and resets the dialog and resumes local playback.
            override fun onCastPaused() {
                castDialog?.takeIf { it.isShowing }?.dismiss()
                castDialog?.reset()
                videoPlayer.start()
            }

            override fun onCastState(keepAlive: Boolean) {
                castDialog?.setKeepAlive(keepAlive)
            }

            // Reading this property calls togglePlayback on the cast dialog and returns its
            // result, or false when there is no dialog.
            override val isCastPlaying: Boolean get() {
                return castDialog?.togglePlayback() ?: false
            }

            // The player's Long time is narrowed to Int for the dialog.
            override fun seekTo(time: Long) {
                castDialog?.seekTo(time.toInt())
            }
        })
    }

    /**
     * The view model reads the intent extras before the detail request, so the line and episode it
     * holds are in place when bindVideoEntity runs. The pre-roll ad is requested with dynamicAd
     * false, which skips the lock check on an adapter that is still empty.
     */
    override fun initExtras(savedInstanceState: Bundle?) {
        super.initExtras(savedInstanceState)

        videoId = intent.getLongExtra("videoId", -1L)
        if (videoId <= 0) {
            showExpiredDialogBack()
            return
        }

        viewModel.readIntentExtras(intent)
        loadVideoDetail()
        showPreRollAd()
        loadBannerAd()
    }

    /**
     * setIntent makes initExtras read the new extras. The old stream and the view state are
     * dropped first, so nothing from the previous video remains.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        videoUIContainer.isVisible = false
        loadingView.showLoading()
        videoPlayer.release()
        resetPlayerState()
        initExtras(null)
    }

    /**
     * Progress is saved before suspending, while the player still reports its position.
     */
    override fun onPause() {
        super.onPause()
        savePlayProgress()
        videoPlayer.suspend()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.resumePlayback()
    }

    /**
     * Player state is reset before the player's views are released. The pause-ad loader and the
     * splash ad manager are released as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetPlayerState()
        pauseAdLoader?.release()
        videoPlayer.releaseViews()
        SplashAdManager.release()
    }


    /**
     * Download updates arrive on the main thread. Only events for this video with state 7 or 8
     * change anything. State 7 marks the episode downloaded and downloading, and marks its line as
     * having downloads. State 8 clears both flags and recomputes the line flag from the episodes
     * that are still downloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEntity) {
        if (event.videoId != videoId) {
            return
        }
        if (event.state == 7 || event.state == 8) {
            val detail = viewModel.getVideoEntity() ?: return
            val source =
                detail.sourcePlayList?.firstOrNull { it.id == event.sourceId } ?: return
            // event.episode is used as an index into the line's own episode list; an out-of-range
            // index ends the update.
            val episode = source.episodes?.getOrNull(event.episode) ?: return

            episode.status = event.state
            if (event.state == 7) {
                episode.isDownloaded = true
                episode.isDownloading = true
                source.hasDownloads = true
            } else if (event.state == 8) {
                episode.isDownloaded = false
                episode.isDownloading = false
                source.hasDownloads = source.episodes.isNotEmpty() &&
                    source.episodes.any { it.isDownloading }
            }

            // A row is redrawn only when the event belongs to the line on screen. event.episode is
            // passed as the adapter position.
            val currentSource = viewModel.findCurrentSource() ?: return
            if (event.sourceId == currentSource.id) {
                episodeAdapter.notifyItemChanged(event.episode)
            }
        }
    }

    /**
     * On success, the entity is bound and recommendations are loaded. On failure, a retry button
     * shows loading and repeats the request after 500 ms.
     */
    private fun loadVideoDetail() {
        loadingView.showLoading()
        viewModel.getVideoDetail(videoId, object : OnRetrofitResultListener<CommonVideoEntity> {
            override fun onSuccess(data: CommonVideoEntity) {
                bindVideoEntity(data)
                loadRecommendationList()
            }

            override fun onFailed(message: String) {
                loadingView.showError(message, getString(R.string.retry)) {
                    loadingView.showLoading()
                    loadingView.postDelayed({ loadVideoDetail() }, 500)
                }
            }
        })
    }

    /**
     * When the ad fails, the pause-ad area is hidden. When it loads, it is shown only if the
     * player currently provides a container.
     */
    private fun loadPauseAd() {
        if (pauseAdLoader == null) {
            pauseAdLoader = AppOpenAdController()
        }
        pauseAdLoader?.loadAd(this, 1100000002L, object : AdCallback() {
            override fun onAdFailed(code: Int) {
                super.onAdFailed(code)
                videoPlayer.hidePauseAd()
            }

            override fun onAdLoaded(data: Any?, vararg tag: Int) {
                super.onAdLoaded(data, *tag)
                val container = videoPlayer.getPauseAdContainer()
                if (container != null) {
                    pauseAdLoader?.showAd(container)
                }
            }
        })
    }

    /**
     * Re-parses the episode at the view model's episode index, converted to its adapter position,
     * with the current adapter list.
     */
    private fun loadVideoDetailAgain() {
        val videoTitle = viewModel.getVideoEntity()?.name
        val currentEpisode = episodeAdapter.data as ArrayList<EpisodesResponse>
        val current = episodeAdapter.getItem(toAdapterPosition(viewModel.getEpisode()))
        playEpisodeUrl(videoTitle, current, currentEpisode)
    }

    /**
     * With no current line, only the no-line dialog is shown and the content stays hidden.
     * Otherwise the header, line name and episodes are filled, the content is revealed, and
     * playback starts through selectEpisodeIndex with the view model's episode index.
     */
    private fun bindVideoEntity(entity: CommonVideoEntity) {
        val source = viewModel.findCurrentSource()
        if (source == null) {
            showNoLineDialog()
            return
        }

        tvVideoName.text = entity.name
        entity.pic?.let { videoPlayer.setCoverUrl(it) }
        updateFavoriteIcon(entity.isInFavorite)
        updateSourceText()

        applyEpisodes(source.episodes)
        updateEpisodeCountText(entity.eps, source.episodes.size)

        videoUIContainer.isVisible = true
        loadingView.hideLoading()

        selectEpisodeIndex(viewModel.getEpisode())
    }

    private fun applyEpisodes(episodes: ArrayList<EpisodesResponse>) {
        // When the entity gives no category, the adapter falls back to category 2.
        episodeAdapter.setCategory(viewModel.getVideoEntity()?.category ?: 2)
        episodeAdapter.setList(episodes)
        scrollToEpisodeIndex(viewModel.getEpisode())
    }

    private fun updateSourceText() {
        val sourceId = viewModel.getSourceId()
        val lineName = AppUtils.getLineName(sourceId)
        tvSourceContent.text = lineName
        videoPlayer.setSourceName(lineName)
    }

    /**
     * The label is hidden for one episode or none. When the entity's eps exceeds the line's
     * episode count, both numbers are shown: for example, aired 24 and total 12 gives the
     * updated-count form with 12 and 24. Otherwise only the total is shown. Category 3 picks a
     * different unit word.
     */
    private fun updateEpisodeCountText(aired: Int, total: Int) {
        if (total <= 1) {
            tvEpisodeCount.isVisible = false
            return
        }
        tvEpisodeCount.isVisible = true
        val unit = if (viewModel.getVideoEntity()?.category == 3) "期" else "集"
        tvEpisodeCount.text = if (aired > total) {
            String.format("已更新%d$unit / 共%d$unit", total, aired)
        } else {
            String.format("共%d$unit", total)
        }
    }

    private fun updateFavoriteIcon(isFavorite: Boolean) {
        val icon = if (isFavorite) R.drawable.ic_favorite_checked else R.drawable.ic_favorite_normal
        ivFavorite.setBackgroundResource(icon)
    }

    /**
     * toggleFavorite returns the new state, and the icon is drawn from it.
     */
    private fun onFavoriteClick(v: View) {
        updateFavoriteIcon(viewModel.toggleFavorite())
    }

    private fun onEpisodeOrderClick(v: View) {
        toggleEpisodeOrder()
    }

    /**
     * The view model decides whether a reward ad must come first. If it does, the reward dialog
     * gets the ad id; if not, the download dialog opens directly.
     */
    private fun onDownloadClick(v: View) {
        viewModel.checkDownloadPermission { needReward, adId ->
            if (!needReward) {
                showDownloadDialog()
            } else {
                showRewardDialog(adId)
            }
        }
    }

    private fun shareVideo(view: View) {
        AppUtils.shareApp(this)
    }

    /**
     * Progress is saved before this screen is reused for the chosen video, since start() may
     * deliver it through onNewIntent.
     */
    private fun onRecommendItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        savePlayProgress()
        val item = categoryListAdapter.getItem(position)
        start(this, item.id)
    }

    /**
     * Tapping the row that is already playing does nothing.
     */
    private fun onEpisodeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = episodeAdapter.getItem(position)
        if (item.isPlaying) {
            return
        }
        selectEpisode(position)
    }

    /**
     * When the entity gives no type_id, 0 is sent. An empty result hides the section. A failure
     * keeps it visible so the error and its retry button can be seen.
     */
    private fun loadRecommendationList() {
        recommendLoadingView.showLoading()
        val typeId = viewModel.getVideoEntity()?.type_id ?: 0
        viewModel.getVideoRecommend(typeId, object : OnRetrofitResultListener<VideoRecommendEntity> {
            override fun onSuccess(data: VideoRecommendEntity) {
                if (isFinishingOrDestroyed()) return
                recommendLoadingView.hideLoading()
                val list = data.data
                if (!list.isNullOrEmpty()) {
                    recommendGroup.isVisible = true
                    categoryListAdapter.setList(data.data)
                } else {
                    recommendGroup.isVisible = false
                }
            }

            override fun onFailed(message: String) {
                if (isFinishingOrDestroyed()) return
                recommendGroup.isVisible = true
                recommendLoadingView.showError(getString(R.string.recommend_load_failed), getString(R.string.retry)) {
                    recommendLoadingView.showLoading()
                    recommendLoadingView.postDelayed({ loadRecommendationList() }, 500)
                }
            }
        })
    }

    /**
     * position is an adapter position. When savePlayedState is true and the player is past 500,
     * progress is saved and the old row is marked played. The position is then turned into an
     * episode index for the view model. Example, reversed with 8 episodes: position 2 stores index
     * 5.
     */
    private fun selectEpisode(position: Int, savePlayedState: Boolean = true) {
        Logger.info("点击剧集 => 当前接收到的点击位置 => $position")

        if (savePlayedState) {
            if (videoPlayer.getCurrentPosition() > 500) {
                savePlayProgress()
                episodeAdapter.data.firstOrNull { it.isPlaying }?.isPlayed = true
            }
        }

        val index = if (viewModel.isReverseOrder()) {
            episodeAdapter.data.size - position - 1
        } else {
            position
        }

        viewModel.setEpisode(index)
        // The new episode starts where its history entry left off, or from the beginning.
        viewModel.refreshStartPosition()

        selectEpisodeIndex(position)
    }

    /**
     * index is used as an adapter position. Only that row keeps isPlaying. The list is set again
     * with the same data to redraw it, scrolled into view if needed, and the item is played.
     */
    private fun selectEpisodeIndex(index: Int) {
        episodeAdapter.data.forEachIndexed { i, entity ->
            entity.isPlaying = i == index
        }
        episodeAdapter.setList(episodeAdapter.data)
        scrollToEpisodeIndex(index)
        playEpisodeResponse(episodeAdapter.getItem(index))
    }

    /**
     * An episode with no URL shows the expired dialog. A locked episode only freezes the player
     * and waits for the unlock ad. Otherwise the player is cleared, an optional pre-roll ad is
     * requested, the control bar gets the episode index in order and the count, and the URL is
     * parsed.
     */
    private fun playEpisodeResponse(episode: EpisodesResponse, dynamicAd: Boolean = true) {
        if (TextUtils.isEmpty(episode.url)) {
            showExpiredDialog()
            return
        }

        if (episode.isLockVideoAd) {
            videoPlayer.onSeekStart()
            return
        }

        videoPlayer.release()
        videoPlayer.stopAndReset()
        // After the release: an ad ready at once pauses no old stream, whose position would be
        // saved onto the new episode.
        if (dynamicAd) {
            showPreRollAd(true)
        }

        val videoTitle = viewModel.getVideoEntity()?.name
        val currentEpisode = episodeAdapter.data as ArrayList<EpisodesResponse>
        val current = getCurrentIndexInOrder()
        videoPlayer.updateControlProgress(current, currentEpisode.size)
        playEpisodeUrl(videoTitle, episode, currentEpisode)
    }

    /**
     * The URL is parsed for the current line id. A parse error moves to another line. On success,
     * the URL is kept for casting and played from the view model's start position, with the
     * downloaded flag and any headers. The full-screen list is then filled with the adapter list.
     */
    private fun playEpisodeUrl(
        videoTitle: String?,
        currentPlaying: EpisodesResponse,
        currentEpisode: ArrayList<EpisodesResponse>
    ) {
        val currentSourceId = viewModel.getSourceId()
        ParseVideoTools.startParse(
            this@VideoDetailActivity,
            currentSourceId, currentPlaying.url!!, videoTitle, currentPlaying.title,
            object : ParseCallback {

                override fun onParseError(msg: String?) {
                    if (isFinishingOrDestroyed()) return
                    switchToNextSource()
                }

                override fun onParseSuccess(title: String?, url: String, headers: Map<String, String>?) {
                    if (isFinishingOrDestroyed()) return
                    Logger.debug("parse -> ******* $url")
                    videoUrl = url
                    videoPlayer.playVideo(
                        url,
                        currentPlaying.videoTitle,
                        viewModel.getStartPosition(),
                        currentPlaying.isDownloaded,
                        headers,
                        autoPlay = true
                    )
                    fullEpisodeView.setEpisodes(currentEpisode)
                }
            })
    }

    /**
     * Returns the playing row as an episode index in source order. With no playing row it counts
     * as adapter position 0, so in reverse order it becomes size - 1.
     */
    private fun getCurrentIndexInOrder(): Int {
        val current = findPlayingIndex()
        return if (viewModel.isReverseOrder()) {
            episodeAdapter.data.size - current - 1
        } else {
            current
        }
    }

    /**
     * The inverse of getCurrentIndexInOrder: the adapter position of an episode index.
     */
    private fun toAdapterPosition(index: Int): Int {
        return if (viewModel.isReverseOrder()) episodeAdapter.data.size - index - 1 else index
    }

    /**
     * Unlike findPlayingIndex, this returns -1 when no row is playing.
     */
    private fun getPlayingIndex(): Int {
        episodeAdapter.data.forEachIndexed { index, episodesResponse ->
            if (episodesResponse.isPlaying) {
                return index
            }
        }
        return -1
    }

    /**
     * Falls back to 0 when no row is playing, so callers always get a position to work from.
     */
    private fun findPlayingIndex(): Int {
        var index = episodeAdapter.data.indexOfFirst { it.isPlaying }
        if (index < 0) index = 0
        return index
    }

    fun findPlayingEpisode(): EpisodesResponse? {
        return episodeAdapter.data.firstOrNull { it.isPlaying }
    }

    /**
     * Scrolls only when the index is outside the visible range. The scroll is posted to run after
     * the pending layout.
     */
    private fun scrollToEpisodeIndex(index: Int) {
        val layoutManager = episodeRecyclerView.layoutManager as LinearLayoutManager
        if (index < layoutManager.findFirstVisibleItemPosition() ||
            index > layoutManager.findLastVisibleItemPosition()) {
            episodeRecyclerView.post { episodeRecyclerView.scrollToPosition(index) }
        }
    }

    /**
     * Does nothing with fewer than two episodes. The adapter gets a reversed copy, the full-screen
     * list flips its own order, and then the flag is stored. Because the flag changes last, the
     * rows and the flag stay in step.
     */
    private fun toggleEpisodeOrder() {
        if (episodeAdapter.data.size <= 1) {
            return
        }
        val reverse = !viewModel.isReverseOrder()
        val reversedList = episodeAdapter.data.reversed()
        episodeAdapter.setList(ArrayList(reversedList))
        scrollToEpisodeIndex(0)
        fullEpisodeView.toggleReverseOrder()
        setEpisodeOrder(reverse)
    }

    /**
     * The icon is redrawn only when the flag actually changes.
     */
    private fun setEpisodeOrder(reverse: Boolean) {
        if (viewModel.isReverseOrder() == reverse) return
        viewModel.setReverseOrder(reverse)
        val depDrawable = if (viewModel.isReverseOrder()) {
            R.drawable.ic_episode_order_reverse
        } else {
            R.drawable.ic_episode_order_normal
        }
        tvEpisodeOrder.setBackgroundResource(depDrawable)
    }

    /**
     * The saved position is capped five units below the duration. Example: duration 1000 and
     * position 998 saves 995; position 400 saves 400.
     */
    private fun savePlayProgress() {
        val total = videoPlayer.getDuration()
        val current = videoPlayer.getCurrentPosition()
        val limit = total - 5
        val position = if (current >= limit) limit else current
        viewModel.saveWatchHistory(position)
    }

    private fun showNoLineDialog() {
        showErrorDialog(
            "当前视频所有线路都无法播放，请联系管理员尝试解决此问题！",
            getString(R.string.confirm)
        )
    }

    private fun showExpiredDialog() {
        showErrorDialog(
            "当前视频已失效，请尝试使用其他线路播放此视频！",
            getString(R.string.confirm)
        )
    }

    /**
     * The only button finishes the activity; this dialog is used when no valid video id arrived.
     */
    private fun showExpiredDialogBack() {
        val activity = this
        showErrorDialog("当前视频已失效，请返回！", "返回", {
            activity.finish()
        })
    }

    private fun showDescriptionDialog() {
        val entity = viewModel.getVideoEntity() ?: return
        if (videoDetailDialog == null) {
            videoDetailDialog = VideoInfoDialog(this)
        }
        videoDetailDialog?.bindVideoInfo(entity.name, entity.director, entity.actor, entity.description)
        videoDetailDialog?.show()
    }

    /**
     * On a line choice: a line without episodes gets a warning and nothing changes. Otherwise the
     * line id, label and count are updated, and the current episode index is clamped into the new
     * line (index 7 with 5 episodes becomes 4). That episode is marked playing, and the list is
     * loaded in display order. selectEpisode then plays it, with the manual flag set.
     */
    private fun showSourceDialog() {
        val entity = viewModel.getVideoEntity() ?: return
        if (sourceSelectDialog == null) {
            sourceSelectDialog = VideoSourceDialog(this)
            sourceSelectDialog?.setSourceListener(object : VideoSourceDialog.OnSourceSelectedListener {
                override fun onSourceSelected(source: PlayInfoResponse) {
                    val total = source.episodes.size
                    if (total <= 0) {
                        showErrorDialog(
                            "当前视频无法正常播放，请尝试切换其他线路！",
                            getString(R.string.got_it)
                        )
                        return
                    }
                    viewModel.setSourceId(source.id)
                    updateSourceText()
                    updateEpisodeCountText(entity.eps, total)
                    var index = getCurrentIndexInOrder()
                    if (index >= total) {
                        index = total - 1
                    } else if (index < 0) {
                        index = 0
                    }
                    source.episodes?.forEachIndexed { i, episode ->
                        episode.isPlaying = i == index
                    }
                    episodeAdapter.setList(if (viewModel.isReverseOrder()) source.episodes.reversed() else source.episodes)
                    manualSwitchSource = true
                    selectEpisode(toAdapterPosition(index))
                }
            })
        }
        // Each opening passes the latest entity id, current line id and line list, so the dialog
        // always reflects the current line.
        sourceSelectDialog?.updateData(entity.id, viewModel.getSourceId(), entity.sourcePlayList)
        sourceSelectDialog?.show()
    }

    private fun onSourceClick(v: View) {
        showSourceDialog()
    }

    /**
     * The dialog always receives episodes in index order. When reversed, the adapter list is
     * reversed back before it is passed in.
     */
    private fun showEpisodeDialog() {
        val entity = viewModel.getVideoEntity() ?: return
        if (episodeSelectDialog == null) {
            episodeSelectDialog = VideoEpisodeDialog(this)
            episodeSelectDialog?.setEpisodeSelectedListener(object : OnEpisodeSelectedListener {
                override fun onEpisodeSelected(position: Int, index: Int) {
                    // Progress and the played mark are handled here, so selectEpisode is then
                    // called with savePlayedState false and does not repeat them.
                    if (videoPlayer.getCurrentPosition() > 500) {
                        savePlayProgress()
                        val epoch = episodeAdapter.data.getOrNull(toAdapterPosition(viewModel.getEpisode()))
                        if (epoch != null) {
                            epoch.isPlayed = true
                            episodeAdapter.notifyItemChanged(toAdapterPosition(viewModel.getEpisode()))
                        }
                    }
                    selectEpisode(toAdapterPosition(index), false)
                }
            })
        }
        val currentEpisode = if (viewModel.isReverseOrder()) {
            episodeAdapter.data.reversed()
        } else {
            episodeAdapter.data
        }
        episodeSelectDialog?.updateData(entity.id, entity.category, currentEpisode as ArrayList<EpisodesResponse>)
        episodeSelectDialog?.show()
    }

    private fun onEpisodeClick(v: View) {
        showEpisodeDialog()
    }

    private fun onDescriptionClick(v: View) {
        showDescriptionDialog()
    }

    /**
     * A banner already on screen is kept. Otherwise the previous loader is released and a new one
     * loads. When loaded, the banner is shown unless the activity is finishing; when closed or
     * failed, the banner area is emptied and hidden.
     */
    private fun loadBannerAd() {
        if (adBannerRoot.isVisible) return
        bannerAdLoader?.release()
        bannerAdLoader = AppOpenAdController()
        bannerAdLoader?.loadAd(this, 1100000011L, object : AdCallback() {
            override fun onAdLoaded(data: Any?, vararg tag: Int) {
                super.onAdLoaded(data, *tag)
                if (isFinishingOrDestroyed().not()) {
                    adBannerRoot.isVisible = true
                    bannerAdLoader?.showAd(adBannerRoot)
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                adBannerRoot.removeAllViews()
                adBannerRoot.isVisible = false
            }

            override fun onAdFailed(code: Int) {
                super.onAdFailed(code)
                adBannerRoot.removeAllViews()
                adBannerRoot.isVisible = false
            }
        })
    }

    /**
     * With dynamicAd, no ad is requested when the playing row is locked. A loaded ad pauses the
     * player and is shown 500 ms later. Closing the ad or failing to load it starts the player
     * again.
     */
    fun showPreRollAd(dynamicAd: Boolean = false) {
        if (dynamicAd) {
            val index = getPlayingIndex()
            val currentEpisode = episodeAdapter.getItem(index)
            if (currentEpisode.isLockVideoAd) {
                return
            }
        }

        SplashAdManager.loadAd(this, object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                if (isFinishingOrDestroyed()) return
                Logger.info("newShowStyle -> 广告展示完成...")
                videoPlayer.start()
            }

            override fun onAdFailed(code: Int) {
                super.onAdFailed(code)
                Logger.info("newShowStyle -> 有广告缓存，并且没有广告展示, 但是出现错误...$code")
                if (isFinishingOrDestroyed()) return
                videoPlayer.start()
            }

            override fun onAdLoaded(data: Any?, vararg tag: Int) {
                super.onAdLoaded(data, *tag)
                if (isFinishingOrDestroyed()) return
                Logger.info("newShowStyle -> 显示广告...")
                videoPlayer.pause()

                val activity = this@VideoDetailActivity
                videoPlayer.postDelayed({ startPlayerAfterAd(activity) }, 500)
            }

            private fun startPlayerAfterAd(activity: VideoDetailActivity) {
                if (activity.isFinishingOrDestroyed()) return
                SplashAdManager.showAd(activity)
            }
        })
    }

    /**
     * A true result ends recovery: no entity, no network, or no usable line. False means a line
     * switch was carried out or attempted. The current episode index is recorded as failed for the
     * current line, and the other lines are scanned for one that has never failed or has not
     * failed at this index and is long enough to hold it.
     */
    private fun switchToNextSource(): Boolean {
        val detail = viewModel.getVideoEntity() ?: return true
        if (!NetworkUtils.isNetworkConnected(this)) {
            videoPlayer.showErrorTip("当前无网络链接，无法播放！！")
            return true
        }

        if (manualSwitchSource) {
            Log.e("自动切源 -> ", "手动切换线路，导致出现播放出错，提示用户toast")
            manualSwitchSource = false
            ToastUtils2.showToast(this, "当前线路无法播放，已自动尝试切换其他线路！")
        }

        val index = getCurrentIndexInOrder()
        val currentSourceId = viewModel.getSourceId()

        val list = failedEpisodesByLine[currentSourceId]
        if (list == null) {
            val record = ArrayList<Int>()
            record.add(index)
            failedEpisodesByLine[currentSourceId] = record
        } else {
            if (!list.contains(index)) {
                list.add(index)
            }
        }
        Log.e("自动切源 -> ", "将出错的线路id和剧集数加入记录 -> $currentSourceId")

        var newSource: PlayInfoResponse? = null
        Log.e("自动切源 -> ", "遍历所有线路")
        val current = detail.sourcePlayList?.indexOfFirst { it.id == currentSourceId } ?: 0
        val size = detail.sourcePlayList?.size ?: 0

        // The scan starts at the line after the current one and wraps around the whole list. It
        // starts at 0 only when the current line is last, or when it is not found (index -1).
        val realIndex = if (current >= size - 1) 0 else current + 1

        for (step in 0 until size) {
            val source = detail.sourcePlayList?.get((realIndex + step) % size) ?: continue
            if (currentSourceId == source.id) continue
            val list = failedEpisodesByLine[source.id]
            if (list.isNullOrEmpty()) {
                Log.e("自动切源 -> ", "当前线路还没有出现过播放失败的情况，此线路可用...")
                newSource = source
                break
            }
            //当前源出错的剧集列表 不在 可用源的剧集列表里面都可用
            if (!list.contains(index)) {
                // The candidate needs an episode at this index. Example: index 6 needs at least 7
                // episodes.
                if (index <= (source.episodes?.size ?: 0) - 1) {
                    newSource = source
                    break
                }
            }
        }

        if (newSource == null) {
            Log.e("自动切源 -> ", "当前无可用的源")
            showNoLineDialog()
            videoPlayer.showErrorTip("当前视频无法播放！")
            return true
        }
        Log.e("自动切源 -> ", "可用的源的id -> ${newSource.id}")

        var i = 0
        var currentEpisode: EpisodesResponse? = null
        // The new line's episode at the same episode index is marked as playing. If the new
        // line is shorter, nothing is marked and the switch ends without playing.
        val currentIndex = getCurrentIndexInOrder()
        for (entity in newSource.episodes.orEmpty()) {
            val playing = i == currentIndex
            entity.isPlaying = playing
            if (playing) {
                currentEpisode = entity
            }
            i++
        }

        // The new line becomes current and its episodes are loaded in display order. Playback then
        // starts without a pre-roll ad.
        viewModel.setSourceId(newSource.id)
        updateSourceText()

        applyEpisodes(if (viewModel.isReverseOrder()) ArrayList(newSource.episodes.reversed()) else newSource.episodes)
        updateEpisodeCountText(detail.eps, newSource.episodes.size)

        playEpisodeResponse(currentEpisode ?: run {
            Log.e("自动切源 -> ", "当前可用线路的剧集列表 is null -> 变为不可用的线路")
            return false
        }, dynamicAd = false)
        return false
    }

    /**
     * Each callback from the cast dialog is passed to the player on the UI thread. Casting uses
     * the last played URL, the title, the duration and the current position, over DLNA.
     */
    private fun initCastDevice() {
        // The full-screen listener may have made a dialog without the cast listener: replace it.
        if (castDialog?.hasListener() != true) {
            castDialog = CastScreenDialog(this)
            castDialog!!.setListener(object : CastListener {

                override fun onStart() {
                    runOnUiThread {
                        videoPlayer.setCastScreenVisible(true)
                        videoPlayer.refreshCastScreen()
                    }
                }

                override fun onCastEnd() {
                    runOnUiThread {
                        videoPlayer.exitCastScreen()
                    }
                }

                override fun onError(msg: String) {
                    runOnUiThread {
                        videoPlayer.showCastMessage(msg)
                    }
                }

                override fun onConnected(deviceName: String) {
                    runOnUiThread {
                        videoPlayer.startCastScreen(deviceName)
                    }
                }

                override fun onPositionUpdate(position: Long) {
                    runOnUiThread {
                        videoPlayer.seekCastScreen(position)
                    }
                }

                override fun onPause() {
                    runOnUiThread {
                        videoPlayer.setCastScreenVisible(false)
                    }
                }
            })
        }

        val videoUrl = videoUrl

        if (videoUrl.isNullOrEmpty()) {
            return
        }

        castDialog?.showWithVideo(
            videoUrl,
            viewModel.getVideoEntity()?.name,
            videoPlayer.getDuration(),
            CastScreenManager.METHOD_DLNA,
            videoPlayer.getCurrentPosition()
        )
    }

    /**
     * The dialog is built once. Its confirm button loads a full-screen ad for adId with a loading
     * indicator. When the ad is closed, or fails to load, the reward dialog is dismissed and the
     * download dialog opens.
     */
    private fun showRewardDialog(adId: Long) {
        if (rewardDialog == null) {
            rewardDialog = RewardDialog(this)
            rewardDialog?.setOnConfirmClickListener(object : NoDoubleClickListener {
                override fun onNoDoubleClick(view: View?) {
                    super.onNoDoubleClick(view)
                    val adLoader = AppOpenAdController()
                    showLoadingDialog()
                    adLoader.loadAd(this@VideoDetailActivity, adId, object : AdCallback() {
                        override fun onAdLoaded(data: Any?, vararg tag: Int) {
                            super.onAdLoaded(data, *tag)
                            hideLoadingDialog()
                            adLoader.showFullScreenAd(this@VideoDetailActivity)
                        }

                        override fun onAdFailed(code: Int) {
                            super.onAdFailed(code)
                            hideLoadingDialog()
                            rewardDialog?.dismiss()
                            showDownloadDialog()
                        }

                        override fun onAdClosed() {
                            super.onAdClosed()
                            hideLoadingDialog()
                            rewardDialog?.dismiss()
                            showDownloadDialog()
                        }
                    })
                }
            })
        }

        rewardDialog?.show()
    }

    /**
     * The player is paused while the download dialog is in use, and dismissing the dialog starts
     * it again. The open-downloads action starts DownloadDetailActivity with action set to true.
     */
    private fun showDownloadDialog() {
        if (downloadDialog == null) {
            downloadDialog = VideoDownloadDialog(this)
            downloadDialog?.setActionListener(object : DownloadActionListener {
                override fun onOpenDownloads() {
                    val intent = Intent(this@VideoDetailActivity, DownloadDetailActivity::class.java)
                    intent.putExtra("action", true)
                    startActivity(intent)
                    downloadDialog?.dismiss()
                }
            })
            downloadDialog?.setOnDismissListener { resumePlayerOnDismiss(it) }
        }
        videoPlayer.pause()
        downloadDialog?.bindEntity(viewModel.getVideoEntity(), viewModel.getSourceId())
    }

    private fun resumePlayerOnDismiss(dialog: DialogInterface) {
        videoPlayer.start()
    }

    /**
     * Returns the screen to an empty state for a new video or for destruction. Dialogs are
     * dismissed, lists emptied, the view model and the failure records cleared, and the banner
     * released and hidden.
     */
    private fun resetPlayerState() {
        manualSwitchSource = false
        videoDetailDialog?.dismiss()
        sourceSelectDialog?.dismiss()
        episodeSelectDialog?.dismiss()
        castDialog?.dismiss()
        downloadDialog?.dismiss()
        videoUIContainer.scrollTo(0, 0)
        episodeAdapter.setList(ArrayList())
        categoryListAdapter.setList(ArrayList())
        viewModel.resetState()
        failedEpisodesByLine.clear()
        bannerAdLoader?.release()
        adBannerRoot.removeAllViews()
        adBannerRoot.isVisible = false
    }

    companion object {
        /**
         * A null id becomes 0, which this activity rejects in initExtras. In pic mode, a different
         * activity opens with only the id. Otherwise the episode and line extras are sent as well,
         * with -1 as their defaults.
         */
        fun start(context: Context, videoId: Long?, videoEpisode: Int = -1, sourceId: Int = -1) {
            val videoId = videoId ?: 0L
            if (BaseApplication.isPicMode) {
                val intent = Intent(context, VideoDetailPicActivity::class.java)
                intent.putExtra("videoId", videoId)
                context.startActivity(intent)
                return
            }
            val intent = Intent(context, VideoDetailActivity::class.java)
            intent.putExtra("videoId", videoId)
            intent.putExtra("videoEpisode", videoEpisode)
            intent.putExtra("videoSourceId", sourceId)
            context.startActivity(intent)
        }
    }
}
