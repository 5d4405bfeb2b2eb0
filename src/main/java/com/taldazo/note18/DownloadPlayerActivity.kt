/*
 * Plays the downloaded episodes of one album from local files in a full-screen player. initExtras
 * loads the album's download records for the video id in the intent and sorts them by episode into
 * downloadEntities. It also builds a parallel list of EpisodesResponse rows for the episode list
 * view, then calls playEpisode. playEpisode resolves the local path, starts playback at the stored
 * watch time, marks the playing row and starts an ad controller that pauses and resumes the player
 * around its ad. saveWatchProgress writes the position back to the download record and posts a
 * WatchEvent on pause, on episode selection and before moving to the next episode.
 */
package com.taldazo.note18

import app.ads3.AppOpenAdController
import callback.AdCallback
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import org.greenrobot.eventbus.EventBus as MessageBus
import callback.OnEpisodeSelectedListener as EpisodeClickCallback
import com.dalretec.videoplayer.ElreFenView
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DatabaseUtils
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.event.WatchEvent
import com.taldazo.note18.network.response.EpisodesResponse
import com.taldazo.note18.network.tools.NetworkUtils
import com.taldazo.note18.widget.ControlEpisodeListView
import android.view.WindowInsets
import com.dalretec.videoplayer.listener.LoadPauseAdListener as OnLoadPauseAdListener
import com.dalretec.videoplayer.listener.VodChangeEpisodeListener
import com.dalretec.videoplayer.listener.VodCompleteListener
import com.dalretec.videoplayer.listener.VodErrorListener
import listener.OnPreparedListener as VodPreparedListener
import app.util.DbTransactor
import app.util.ToastUtils2
import app.viewmodel.DownloadViewModel

class DownloadPlayerActivity : BaseActivity() {

    /**
     * Rows shown in the episode list, built in the same order as downloadEntities so that one
     * index addresses both lists; exactly one row has isPlaying set once playEpisode has run.
     */
    private val episodeResponses by lazy { ArrayList<EpisodesResponse>() }
    private val downloadEntities by lazy { ArrayList<DownloadEntity>() }

    /**
     * Controller started again on every playEpisode call and stopped in onDestroy; adTicker is
     * created once and reused for the pause ad.
     */
    private var ticker: AppOpenAdController? = null
    private var adTicker: AppOpenAdController? = null
    private lateinit var fullEpisodeView: ControlEpisodeListView
    private lateinit var videoPlayer: ElreFenView

    private val viewModel: DownloadViewModel by lazy { getViewModel(DownloadViewModel::class.java) }

    /**
     * State of the current item, set by playEpisode and reused by onRetryParse to restart the same
     * file at the same start time.
     */
    private var watchTime: Long = 0
    private var episode: Int = 0
    private var sourceType: Int = 0
    private var episodeName: String? = null
    private var playPath: String? = null


    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        hideSystemUi()
    }

    override fun initData() {
        fullEpisodeView.setEpisodeClickCallback(object : EpisodeClickCallback {
            override fun onEpisodeSelected(position: Int, index: Int) {
                // Saves progress for the entity whose episode matches the current one before
                // switching, so the old episode's position is stored before the fields change.
                saveWatchProgress(downloadEntities.indexOfFirst { it.episode == episode })
                playEpisode(index)
            }
        })

        videoPlayer.setVodChangeEpisodeListener(object : VodChangeEpisodeListener {
            override fun onPause() {}

            override fun onEpisodeListChanged() {
                fullEpisodeView.refresh()
            }

            override fun onNextEpisode(): Boolean {
                // If no row is playing, index is -1, so with a non-empty list the first item is
                // played; on the last item nothing happens and false is returned.
                val index = episodeResponses.indexOfFirst { it.isPlaying }
                if (index < episodeResponses.size - 1) {
                    saveWatchProgress(index)
                    playEpisode(index + 1)
                    return true
                }
                return false
            }
        })
        videoPlayer.setVodCompleteListener(object : VodCompleteListener {
            override fun onPlayCompleted(): Boolean {
                val totalEpisode = episodeResponses.size
                // Returns true only when the playing row is the last one or the list is empty, for
                // example with 3 rows only index 2 gives true.
                val index = episodeResponses.indexOfFirst { it.isPlaying }
                if (index >= totalEpisode - 1) {
                    return true
                }
                return false
            }
        })

        videoPlayer.setVodPreparedListener(object : VodPreparedListener {
            override fun onPrepared() {
                videoPlayer.start()
            }
        })

        videoPlayer.setVodErrorListener(object : VodErrorListener {
            override fun onVodError(msg: String?): Boolean {
                // The network check result is not used; the error is always reported as handled.
                NetworkUtils.isNetworkConnected(this@DownloadPlayerActivity)
                return true
            }

            override fun onRetryParse() {
                // Restarts only when a path was resolved earlier; the player is reset first, and
                // playback starts again 500 ms later from watchTime, the start time set by
                // playEpisode rather than the position reached since.
                if (TextUtils.isEmpty(playPath)) return
                videoPlayer.stopAndReset()
                videoPlayer.postDelayed({
                    videoPlayer.startPlayback(
                        playPath!!, episodeName, watchTime, true, sourceType = sourceType, isLocal = true
                    )
                }, 500)
            }
        })
        videoPlayer.setOnLoadPauseAdListener(object : OnLoadPauseAdListener {
            override fun onLoadPauseAd() {
                startAdTimer();
            }
        });
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_download_player
    }

    override fun initExtras(savedInstanceState: Bundle?) {
        // A missing or non-positive id shows the error dialog, and finish runs only when its
        // button is pressed.
        val videoId = intent?.getLongExtra("videoId", 0) ?: 0
        if (videoId <= 0) {
            showMessageDialog(
                message = "下载文件出错，无法正常播放！", mainText = "返回",
                onMainClick = { finish() }
            )
            return
        }
        episode = intent?.getIntExtra("videoEpisode", 0) ?: 0
        viewModel.getAlbumByVideoId(videoId) {
            val episodePosition = it.indexOfFirst { entity -> entity.episode == episode }
            // Stops here when no downloaded record matches the requested episode, so nothing is
            // added to either list.
            if (episodePosition < 0) {
                showMessageDialog(
                    message = "下载文件出错，无法正常播放！", mainText = "返回",
                    onMainClick = { finish() }
                )
                return@getAlbumByVideoId
            }
            downloadEntities.addAll(it.sortedBy { entity -> entity.episode })
            downloadEntities.forEach { entity ->
                EpisodesResponse().also { response ->
                    response.isPlaying = entity.episode == episode
                    // Category 2 items are titled by number, so stored episode 0 shows as "1";
                    // other categories use the stored episode name.
                    response.title = if (entity.category == 2)
                        "${entity.episode + 1}"
                    else entity.episodeName
                    response.isDownloaded = false
                    response.isPlayed = false
                    response.isLockVideoAd = false
                    response.category = entity.category
                    episodeResponses.add(response)
                }
            }
            videoPlayer.updateControlProgress(episode, downloadEntities.size)
            playEpisode(episodePosition)
        }
    }

    override fun initViews() {
        fullEpisodeView = findViewById(R.id.full_episode_view)
        videoPlayer = findViewById(R.id.video_player)
        // On API 30 and later the insets controller hides status and navigation bars; when the
        // view has no controller yet, or on older versions, the window fullscreen flag is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val insetsController = videoPlayer.windowInsetsController
            if (insetsController == null) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            } else {
                insetsController.hide(WindowInsets.Type.statusBars())
                insetsController.hide(WindowInsets.Type.navigationBars())
            }
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        videoPlayer.setVideoModel(2)
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.releaseViews()
        ticker?.stop()
    }

    override fun onPause() {
        super.onPause()
        // The player is suspended before the progress is read, and saveWatchProgress with no
        // argument saves the row currently marked as playing.
        videoPlayer.suspend()
        saveWatchProgress()

    }

    override fun onResume() {
        super.onResume()
        videoPlayer.resumePlayback()

    }

    private fun hideSystemUi() {
        // Uses the older visibility flags; any exception is printed and the screen stays as it is.
        try {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startProgressTimer() {
        ticker?.stop()
        // While the ad is open the player is paused and the ad is shown 500 ms later; when it
        // closes or fails playback resumes, unless the activity is finishing or destroyed.
        AppOpenAdController().also { ticker = it }.start(this, 1100000007, object : AdCallback() {
            override fun onAdClosed() {
                super.onAdClosed()
                if (isFinishingOrDestroyed()) return
                videoPlayer.start()
            }

            override fun onAdFailed(errorCode: Int) {
                super.onAdFailed(errorCode)
                if (isFinishingOrDestroyed()) return
                videoPlayer.start()
            }

            override fun onAdOpened(adSource: Any?, vararg tag: Int) {
                super.onAdOpened(adSource, *tag)
                if (isFinishingOrDestroyed()) return
                videoPlayer.pause()
                DbTransactor.runDelayed(500L) {
                    if (isFinishingOrDestroyed()) return@runDelayed
                    ticker?.showAd(this@DownloadPlayerActivity)
                }
            }
        })
    }

    private fun startAdTimer() {
        // Reuses one controller for every pause ad; a failed load clears the player's ad area, and
        // an opened ad is placed in the player's ad container when the player has one.
        if (adTicker == null) adTicker = AppOpenAdController()
        adTicker?.start(this, 1100000002, object : AdCallback() {


            override fun onAdFailed(errorCode: Int) {
                super.onAdFailed(errorCode)
                videoPlayer.clearAd()
            }

            override fun onAdOpened(adSource: Any?, vararg tag: Int) {
                super.onAdOpened(adSource, *tag)
                videoPlayer.getAdContainer()?.let { adTicker?.showInContainer(it) }
            }
        })
    }

    private fun playEpisode(index: Int) {
        // An index outside the list or an empty play path shows a toast and closes the screen
        // instead of playing.
        val entity = downloadEntities.getOrNull(index)
        if (entity == null) {
            ToastUtils2.showToast(this, "下载文件出错，无法正常播放！")
            finish()
            return
        }
        playPath = MultiDownloadManager.getPlayPath(entity)
        if (TextUtils.isEmpty(playPath)) {
            ToastUtils2.showToast(this, "下载文件出错，无法正常播放！")
            finish()
            return
        }
        episodeName = entity.episodeName
        episode = entity.episode
        watchTime = entity.watchTime
        videoPlayer.startPlayback(playPath!!, episodeName, watchTime, true, null, isLocal = true)

        // Clears every other row's playing mark, so later indexOfFirst lookups find this index.
        episodeResponses.forEachIndexed { i, response -> response.isPlaying = i == index }
        fullEpisodeView.setEpisodes(episodeResponses)
        startProgressTimer()
    }

    private fun saveWatchProgress(episodePos: Int = -1) {
        // -1 means "use the row marked as playing"; a missing row or an index outside the list
        // saves nothing.
        val position = if (episodePos == -1) {
            episodeResponses.indexOfFirst { it.isPlaying }
        } else {
            episodePos
        }
        if (position < 0) return
        val entity = downloadEntities.getOrNull(position) ?: return
        val currentPlayTime = videoPlayer.getCurrentPosition()
        // Positions under 2 s are not saved, so a just-started episode keeps its earlier watch
        // time.
        if (currentPlayTime < 2_000) return
        val duration = videoPlayer.getDuration()
        // Near the end, resume 10 s before the end instead of at the end
        entity.watchTime = if ((duration - currentPlayTime) < 10_000) duration - 10_000
        else currentPlayTime
        // The record is written to the database, then the position and time are posted on the
        // default EventBus for other listeners.
        DatabaseUtils.insertOrUpdateTask(entity)
        MessageBus.getDefault().post(WatchEvent(position, entity.watchTime))
    }
}
