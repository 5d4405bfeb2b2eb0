package app.viewmodel

import app.util.AppUtils
import android.text.TextUtils
import Q8.f_2
import X8.a_2
import com.blankj.utilcode.util.I_2
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.dao.VideoRecommendDao
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.db.entity.VideoRecommendEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.common.CommonResponse
import com.taldazo.note18.network.request.VideoDetailRequest
import com.taldazo.note18.network.response.PlayInfoResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoDetailViewModel {

    class PlayInfoListType : a_2<ArrayList<PlayInfoResponse>>()

    class HistoryQueryCoroutine(private val videoId: Long) {
        fun run(): HistoryEntity? {
            return ExchangeRoomUtils.getInstance()
                .historyDao()
                .query(videoId)
        }
    }

    class FavoriteQueryCoroutine(private val videoId: Long) {
        fun run(): Long? {
            return ExchangeRoomUtils.getInstance()
                .favoriteDao()
                .query(videoId)
        }
    }

    class VideoModelLoader(private val videoId: Long) {
        suspend fun load(): CommonVideoEntity? {
            val entity = ExchangeRoomUtils.getInstance()
                .videoDetailDao().query(videoId) ?: return null
            val sourceFile = File(AppUtils.getSourceFilePath(videoId))
            // If the check on the source file fails, the stored entity is returned without a play
            // list.
            if (!I_2.g0(sourceFile)) {
                return entity
            }
            // The file is read on the IO dispatcher. Empty text also returns the entity unchanged.
            val text = withContext(Dispatchers.IO) {
                sourceFile.readText()
            }?.takeIf {
                !TextUtils.isEmpty(it)
            } ?: return entity
            val playInfoList = f_2().s(
                text, PlayInfoListType().g()
            ) as ArrayList<PlayInfoResponse>
            entity.sourcePlayList = playInfoList
            return entity
        }
    }

    class EpisodeInfoCoroutine(
        private val entity: CommonVideoEntity,
        private val viewModel: VideoDetailViewModel
    ) {
        suspend fun run() {
            // Nothing is marked or cleaned when the entity has no play list.
            entity.sourcePlayList?.let {
                val isFavorite = withContext(Dispatchers.IO) {
                    viewModel.hasRewardAd(entity.lockEps)
                }
                // setFavorite runs before the loop, which reads viewModel.isFavorite for every
                // episode's lock flag.
                viewModel.setFavorite(isFavorite)
                // Size of the longest episode list across all sources, or 0 when none has
                // episodes.
                val maxEpSourceSize = entity.sourcePlayList?.maxByOrNull {
                    it.episodes?.size ?: 0
                }?.episodes?.size ?: 0
                // 需要清理剧集列表为空的源
                val cleanList = ArrayList<PlayInfoResponse>()

                it.forEach { source ->
                    source.episodes?.let { episodes ->
                        val episodeSize = episodes.size
                        // A source with an empty episode list is queued for removal and its
                        // episodes are not touched.
                        if (episodeSize <= 0) {
                            cleanList.add(source)
                            return@let
                        }
                        // Reset first so the flag ends true only if some episode of this source
                        // has a download task.
                        source.hasDownloads = false
                        val downloadTasks = MultiDownloadManager
                            .getTasksByVideoIdAndSourceSync(entity.id, source.id)
                        for (i in 0 until episodeSize) {
                            val episodeInfo = episodes[i]
                            episodeInfo.videoId = entity.id
                            val entityByDb = viewModel.historyEntity
                            // An episode counts as played when the history entry lists the same
                            // index.
                            episodeInfo.played = entityByDb?.episodeList?.firstOrNull { episode ->
                                episode.episode == i
                            } != null
                            episodeInfo.category = entity.category
                            episodeInfo.playing = i == viewModel.episode
                            val downloadTask = downloadTasks
                                ?.firstOrNull { task -> task.episode == i }
                            episodeInfo.downloading = downloadTask != null
                            if (null != downloadTask) {
                                source.hasDownloads = true
                                episodeInfo.status = downloadTask.state
                            } else {
                                // -1 marks an episode with no download task.
                                episodeInfo.status = -1
                            }
                            // Only a task in state 7 counts as downloaded. Downloaded episodes
                            // never get lockVideoAd.
                            episodeInfo.isDownloaded = downloadTask != null &&
                                    downloadTask.state == 7
                            when (entity.category) {
                                // 根据名称和当前剧集类型显示不同的视频标题
                                2 -> {
                                    episodeInfo.videoTitle =
                                        String.format("%s  第%s集", entity.name, episodeInfo.title)
                                    // Lock boundary is measured against the longest source. With
                                    // 20 episodes max and lockEps 5 this gives 15, so indices 15
                                    // to 19 lock, and only in sources with more than 15 episodes.
                                    val uncachedEpisode = maxEpSourceSize - entity.lockEps
                                    episodeInfo.lockVideoAd =
                                        !episodeInfo.isDownloaded && viewModel.isFavorite
                                                && episodeSize > uncachedEpisode && i >= uncachedEpisode
                                }

                                3 -> {
                                    episodeInfo.videoTitle =
                                        String.format("%s  %s期", entity.name, episodeInfo.title)
                                    // Here the first lockEps entries lock instead. With lockEps 3,
                                    // indices 0, 1 and 2 lock.
                                    episodeInfo.lockVideoAd = !episodeInfo.isDownloaded
                                            && viewModel.isFavorite && i <= entity.lockEps - 1
                                }

                                else -> {
                                    episodeInfo.videoTitle = episodeInfo.title
                                    episodeInfo.lockVideoAd = !episodeInfo.isDownloaded
                                            && viewModel.isFavorite
                                }
                            }
                        }
                    }
                }

                // Empty sources are removed only after the loop, because removing from the list
                // while forEach walks it would throw ConcurrentModificationException.
                if (cleanList.isNotEmpty()) {
                    for (removeValue in cleanList) {
                        entity.sourcePlayList?.remove(removeValue)
                    }
                }
            }
        }
    }

    class RecommendCacheQuery(
        private val dao: VideoRecommendDao,
        private val genreId: Int
    ) {
        fun run(): VideoRecommendEntity? {
            return dao.query(genreId)
        }
    }

    class RecommendRequestCall(
        private val genreId: Int,
        private val viewModel: VideoDetailViewModel,
        private val request: VideoDetailRequest
    ) {
        suspend fun run(): CommonResponse {
            val api = RetrofitUtils
                .getInstance()
                .getApi(Api::class.java)
            val commonRequest = viewModel.buildCommonRequest(request)
            return api.getVideoRecommend(genreId, commonRequest)
        }
    }

    class RecommendResultCallback(
        private val genreId: Int,
        private val dao: VideoRecommendDao,
        private val listener: OnRetrofitResultListener<VideoRecommendEntity>
    ) : OnRetrofitResultListener<VideoRecommendEntity> {
        override fun onSuccess(t: VideoRecommendEntity) {
            // genreId is stamped before insert so the cached row matches RecommendCacheQuery's
            // lookup key.
            t.genreId = genreId
            dao.insert(t)
            // The listener is notified only after the row is written.
            listener.onSuccess(t)
        }

        override fun onFailed(msg: String) {
            listener.onFailed(msg)
        }
    }

}
