package app.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.viewModelScope
import app.ads3.AppOpenAdController
import app.ads3.CommonAdItem
import app.util.AppSettings
import app.util.AppUtils
import app.util.CryptoUtils
import app.util.SignUtils
import com.blankj.utilcode.util.I_2
import com.blankj.utilcode.util.W_2
import com.obleza.adutils.db.AdRoomUtils
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.db.entity.VideoEpisodeEntity
import com.taldazo.note18.db.entity.VideoRecommendEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.request.VideoDetailRequest
import com.taldazo.note18.network.response.PartVideoDetailResponse
import com.taldazo.note18.network.response.PlayInfoResponse
import Q8.f_2
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoDetailViewModel : BaseViewModel() {
    private var videoEntity: CommonVideoEntity? = null

    private var historyEntity: HistoryEntity? = null
    private var sourceId: Int = 0
    private var episode: Int = 0

    //当前点击的线路
    private var intentSourceId: Int = -1

    //当前点击的集数
    private var intentEpisode: Int = -1

    private var favorite = false

    private var startPosition = 0L


    private var rewardAdLoader: AppOpenAdController? = null
    private var interstitialAdLoader: AppOpenAdController? = null
    private var adShown = false

    fun getStartPosition() = startPosition
    fun getAdShown() = adShown
    fun getFavorite() = favorite

    fun getSourceId() = sourceId
    fun getEpisode() = episode

    fun getVideoEntity() = videoEntity

    fun setStartPosition(startPosition: Long) {
        this.startPosition = startPosition
    }

    fun setAdShown(adShown: Boolean) {
        this.adShown = adShown
    }

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    fun setSourceId(sourceId: Int) {
        this.sourceId = sourceId
    }

    fun setEpisode(episode: Int) {
        this.episode = episode
    }

    fun setVideoEntity(videoEntity: CommonVideoEntity?) {
        this.videoEntity = videoEntity
    }

    // Current source, or the first source that has episodes
    fun getCurrentSource(): PlayInfoResponse? {
        return videoEntity?.sourcePlayList?.firstOrNull { it.id == sourceId }
            ?: videoEntity?.sourcePlayList?.firstOrNull { !it.episodes.isNullOrEmpty() }
    }

    // Takes the start position of the current episode from the watch history
    fun refreshStartPosition(): Long {
        var position = 0L
        if (historyEntity != null) {
            val find = historyEntity?.episodeList?.firstOrNull { it.episode == episode }
            if (find != null) {
                position = find.startPosition
            }
        }
        startPosition = position
        return position
    }

    /**
     * episode is used as an index into each source's episode list. The lock is cleared at that
     * index on every source.
     */
    fun clearEpisodeLockAds() {
        val response = videoEntity ?: return
        val list = response.sourcePlayList ?: return
        for (source in list) {
            val episodeList = source.episodes ?: continue
            for ((index, episodeResponse) in episodeList.withIndex()) {
                if (index == episode && episodeResponse.isLockVideoAd) {
                    episodeResponse.isLockVideoAd = false
                }
            }
        }
    }

    fun resetState() {
        adShown = false
        favorite = false
        videoEntity = null
        // -1 marks the intent overrides as unset, while sourceId and episode fall back to 0.
        intentEpisode = -1
        intentSourceId = -1

        sourceId = 0
        episode = 0
        startPosition = 0L
        historyEntity = null
    }

    /**
     * Clears all per-video state, including the intent overrides.
     */
    override fun onCleared() {
        super.onCleared()
        resetState()
    }

    fun hasDownloadAd(success: (ad: Boolean, monetize: Long) -> Unit) {
        // Returns null when there is no video, no source list, no stored ad record for either id,
        // no ad info, or when the first ad's showTime is still ahead.
        doAsync({
            if (videoEntity == null) {
                return@doAsync null
            }
            val response = videoEntity
            val list = response?.sourcePlayList
            if (list.isNullOrEmpty()) {
                return@doAsync null
            }
            // The second id is only tried when the first has no record.
            var adEntity = AdRoomUtils.getInstance().adDao().query(1100000005)
            if (adEntity == null) {
                adEntity = AdRoomUtils.getInstance().adDao().query(1100000006)
            }
            if (adEntity == null || adEntity.adInfo.isNullOrEmpty()) {
                return@doAsync null
            }
            val lockAd = adEntity.adInfo.first()
            if (System.currentTimeMillis() < lockAd.showTime) {
                return@doAsync null
            }
            adEntity
        }, {
            success(true, it.adInfo.first().adId)
        }, {
            success(false, -1L)
        })
    }

    private suspend fun updateCacheAsync(entity: CommonVideoEntity) = withContext(Dispatchers.IO) {
        EpisodeInfoCoroutine(entity, this@VideoDetailViewModel)
    }

    private suspend fun saveVideoEntity(entity: CommonVideoEntity) = withContext(Dispatchers.IO) {
        VideoDetailVersionUpdater(entity)
    }

    private suspend fun getVideoDetailPart(entity: CommonVideoEntity) = withContext(Dispatchers.IO) {
        try {
            val appKey = getAppKey()
            val serverTimeMillis = getServerTimeMillis()
            val vodId = entity.id
            val vodVersion = entity.version
            val sign = SignUtils.sign(
                vodId,
                vodVersion,
                appKey,
                getAppSecret(),
                serverTimeMillis,
                getChannel(),
            )!!
            val request = VideoDetailRequest(appKey, serverTimeMillis, sign).apply {
                id = vodId
                version = vodVersion
            }
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            val jsonBuilder = buildCommonRequest(request)
            val callResponse = api.doUpdateVodVersion(jsonBuilder) ?: return@withContext null
            if (callResponse.code == 444) {
                return@withContext CommonVideoEntity().apply { this.code = 444 }
            }
            val partResponse =
                decodeResponse(callResponse, PartVideoDetailResponse::class.java)
                    ?: return@withContext null
            // The play list, version, eps, progress and lockEps are only replaced when errCode is
            // not -1. Otherwise the cached entity is returned as it was.
            if (partResponse.errCode != -1) {
                val path = AppUtils.getSourceFilePath(vodId)
                entity.sourcePlayList = parsePlayInfo(path, partResponse.data?.playInfo)
                entity.version = partResponse.vodVersion
                entity.eps = partResponse.data?.eps ?: 0
                entity.update_progress = partResponse.data?.update_progress
                entity.lockEps = partResponse.data?.lockEps ?: 0
                saveVideoEntity(entity)
            }
        } catch (e: Exception) {
        }
        // Any exception, including a null sign, also ends here with the cached entity, so a failed
        // partial update still plays from cache.
        return@withContext entity
    }

    /**
     * Sources are weighted by their current order, then analysis weights, then the top-source
     * override, and sorted by weight. For example, with 3 sources they get 3, 2, 1. An analysis
     * weight of 5 for the last one moves it first, and defaultTopSource2 gets 9999, which tops
     * both.
     */
    private fun sortPlayList(entity: CommonVideoEntity) {
        // This sort only changes the starting order the positional weights are taken from.
        if (AppSettings.getInstance().sortByEpisodeCount) {
            entity.sourcePlayList?.let {
                if (it.size > 1) {
                    it.sortWith(compareByDescending { source -> source.episodes?.size ?: 0 })
                }
            }
        }
        val listSize = entity.sourcePlayList?.size ?: 0
        for ((index, source) in entity.sourcePlayList?.withIndex() ?: emptyList()) {
            source.weight = listSize - index
        }
        val analysisEntity = ExchangeRoomUtils.getInstance().homeTabDao().query()
        analysisEntity?.analysis?.let { list ->
            val maybeList = list.filter { it.weight > 0 }
            for (item in maybeList) {
                val source = entity.sourcePlayList?.firstOrNull { it.id == item.sourceId }
                source?.weight = item.weight
            }
        }
        val specialSourceId = AppSettings.getInstance().defaultTopSource2
        if (specialSourceId >= 0) {
            entity.sourcePlayList?.firstOrNull { it.id == specialSourceId }?.weight = 9999
        }
        entity.sourcePlayList?.let {
            if (it.size > 1) {
                // The sort is stable, so sources with equal weight keep their relative order.
                it.sortWith(compareByDescending { source -> source.weight })
            }
        }
    }

    private suspend fun fetchFullVideoDetailAsync(id: Long): CommonVideoEntity? =
        withContext(Dispatchers.IO) {
            try {
                val appKey = getAppKey()
                val serverTimeMillis = getServerTimeMillis()
                val sign = SignUtils.sign(
                    id,
                    appKey,
                    getAppSecret(),
                    serverTimeMillis,
                    getChannel(),
                )!!
                val request = VideoDetailRequest(appKey, serverTimeMillis, sign).apply {
                    this.id = id
                }
                val api = RetrofitUtils.getInstance().getApi(Api::class.java)
                val jsonBuilder = buildCommonRequest(request)
                val callResponse = api.getVideoDetail(id, jsonBuilder) ?: return@withContext null
                if (callResponse.code == 444) {
                    return@withContext CommonVideoEntity().apply { this.code = 444 }
                }
                val videoEntity =
                    decodeResponse(callResponse, CommonVideoEntity::class.java)
                        ?: return@withContext null
                val sourceFilePath = AppUtils.getSourceFilePath(id)
                videoEntity.sourcePlayList = parsePlayInfo(sourceFilePath, videoEntity.playInfo)
                // The encrypted string is dropped so the saved entity holds only the parsed list.
                videoEntity.playInfo = null
                saveVideoEntity(videoEntity)
                return@withContext videoEntity
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return@withContext null
        }

    private fun parsePlayInfo(
        path: String,
        encryptedPlayInfo: String?
    ): ArrayList<PlayInfoResponse>? {
        if (encryptedPlayInfo.isNullOrEmpty()) {
            return null
        }
        try {
            val key = AppUtils.readCertificate07()
            // Returns null for empty input, an empty decrypt result or any exception. The
            // decrypted JSON is written to the path only after it parsed.
            val sourceJson = CryptoUtils.aesDecryptWithKey(encryptedPlayInfo, key)
            if (!sourceJson.isNullOrEmpty()) {
                val type = object : TypeReference<ArrayList<PlayInfoResponse>>() {}.type
                val playInfoList =
                    f_2().s<Any>(sourceJson, type) as ArrayList<PlayInfoResponse>
                File(path).also {
                    I_2.i(it)
                }.writeText(sourceJson)
                return playInfoList
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    private fun loadInterstitialAd(
        activity: Activity,
        type: Int,
        loadFail: (code: Int) -> Unit,
        loadComplete: () -> Unit
    ) {
        rewardAdLoader = AppOpenAdController()
        // TYPE_VIDEO selects one pair of ad ids, and any other type selects the other pair.
        val adId = if (type == TYPE_VIDEO) 1100000003L else 1100000005L
        rewardAdLoader?.load(activity, adId, object : AppOpenAdController.AppOpenAdListener {
            // The episode is unlocked and adShown is set before the showTime check. adShown is
            // true only for users who are neither pay nor VIP.
            override fun onAdData(item: CommonAdItem) {
                clearEpisodeLockAds()
                adShown =
                    !AppSettings.getInstance().isPayUser && !AppSettings.getInstance().isVIPUser
                if (W_2.K() || System.currentTimeMillis() < item.showTime) {
                    return
                }
                loadComplete()
            }

            // Dismissing either ad finishes the activity.
            override fun onAdDismissed() {
                activity.finish()
            }

            override fun onAdError(code: Int) {
                loadFail(code)
            }
        })
    }

    private fun showRewardAdAsync(activity: Activity, type: Int, loadComplete: () -> Unit) {
        val adId = if (type == TYPE_VIDEO) 1100000004L else 1100000006L
        interstitialAdLoader = AppOpenAdController()
        interstitialAdLoader?.load(activity, adId, object : AppOpenAdController.AppOpenAdListener {
            override fun onAdData(item: CommonAdItem) {
            }

            override fun onAdDismissed() {
                activity.finish()
            }

            // In the fallback loader, an error is what unlocks the episode and continues. Ad data
            // alone does nothing.
            override fun onAdError(code: Int) {
                clearEpisodeLockAds()
                adShown =
                    !AppSettings.getInstance().isPayUser && !AppSettings.getInstance().isVIPUser
                // loadComplete is skipped when the activity is already destroyed.
                if (activity.isDestroyed || W_2.K()) {
                    return
                }
                loadComplete()
            }
        })
    }

    /**
     * If the first loader fails with code 19, the failure is reported. Any other error falls back
     * to the second loader.
     */
    fun loadMultipleAd(
        activity: Activity,
        type: Int,
        loadFail: (code: Int) -> Unit,
        loadComplete: () -> Unit
    ) {
        viewModelScope.launch {
            loadInterstitialAd(activity, type, {
                if (it == 19) {
                    loadFail(it)
                } else {
                    showRewardAdAsync(activity, type, loadComplete)
                }
            }, loadComplete)
        }
    }

    fun getVideoDetail(id: Long, callback: OnRetrofitResultListener<CommonVideoEntity>) {
        if (W_2.K()) {
            callback.onFailed(AppUtils.getStringById(com.taldazo.note18.R.string.L))
            return
        }
        viewModelScope.launch {
            try {
                val cacheEntity =
                    withContext(Dispatchers.IO) { VideoModelLoader(id) }
                val platList = cacheEntity?.sourcePlayList
                // A full fetch runs when nothing is cached, the cached version is 0 or the cached
                // entity has no sources. Otherwise only the version-based partial update is
                // requested.
                val entity =
                    if (cacheEntity == null || cacheEntity.version == 0 || platList.isNullOrEmpty()) {
                        fetchFullVideoDetailAsync(id)
                    } else {
                        getVideoDetailPart(cacheEntity)
                    }
                if (entity == null) {
                    callback.onFailed(AppUtils.getStringById(com.taldazo.note18.R.string.K))
                    return@launch
                }
                // Code 444 makes both fetch paths return a bare entity. The token is refreshed and
                // the whole load re-runs from the cache lookup. If the refresh fails, the server
                // message or a fixed text is reported.
                if (entity.code == 444) {
                    val loginResponse = updateAndGetToken()
                    if (loginResponse.code == 0) {
                        getVideoDetail(id, callback)
                    } else {
                        callback.onFailed(
                            loginResponse.msg
                                ?: "Token验证失败，请检查您的网络链接后再重试！"
                        )
                    }
                    return@launch
                }
                // Fails when there are no sources, or when every source has no episodes.
                if (entity.sourcePlayList.isNullOrEmpty()) {
                    callback.onFailed("无可播放的内容！")
                    return@launch
                }
                entity.sourcePlayList?.let {
                    if (it.isEmpty()) {
                        callback.onFailed("无可播放的内容！")
                        return@launch
                    }
                    if (it.all { source -> source.episodes.isNullOrEmpty() }) {
                        callback.onFailed("无可播放的内容！")
                        return@launch
                    }
                }

                sortPlayList(entity)

                //保存默认播放线路
                sourceId =
                    entity.sourcePlayList?.firstOrNull()?.id ?: 0

                val entityHistory =
                    withContext(Dispatchers.IO) { HistoryQueryCoroutine(id) }
                historyEntity = entityHistory
                val episodeList = historyEntity?.episodeList
                if (episodeList.isNullOrEmpty()) {
                    //没有历史记录，默认线路默认集数播放
                    episode = 0
                    startPosition = 0L
                } else {
                    // Intent extras win over history, but only when both were given. The intent
                    // pair is used even if that source is not in the list.
                    if (intentSourceId != -1 && intentEpisode != -1) {
                        sourceId = intentSourceId
                        episode = intentEpisode
                        val firstOrNull =
                            episodeList.firstOrNull { it.sourceId == sourceId && it.episode == episode }
                        startPosition = firstOrNull?.startPosition ?: 0L
                    } else {
                        // saveWatchHistory puts the latest entry at index 0, so this is the most
                        // recently watched source and episode. If that source is gone, playback
                        // falls back to episode 0 of the default source.
                        val firstOrNull = episodeList.first()
                        val firstMaybe = entity.sourcePlayList?.firstOrNull { it.id == firstOrNull.sourceId }
                        if (firstMaybe != null) {
                            sourceId = firstOrNull.sourceId
                            episode = firstOrNull.episode
                        } else {
                            episode = 0
                            startPosition = 0L
                        }
                    }
                }

                // startPosition is recomputed here from the first history entry with this episode
                // number on any source. This replaces the positions set above.
                val firstOrNull = episodeList?.firstOrNull { it.episode == episode }
                startPosition = firstOrNull?.startPosition ?: 0L

                // The entity is cached before the favorite check and before it is handed to the
                // callback.
                updateCacheAsync(entity)
                entity.isInFavorite =
                    (withContext(Dispatchers.IO) { FavoriteQueryCoroutine(id) } ?: 0L) > 0

                videoEntity = entity
                callback.onSuccess(entity)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFailed(AppUtils.getStringById(com.taldazo.note18.R.string.K))
            }
        }
    }

    fun getVideoRecommend(
        id: Int,
        callback: OnRetrofitResultListener<VideoRecommendEntity>
    ) {
        val videoRecommendDao = ExchangeRoomUtils.getInstance().videoRecommendDao()
        this.doBaseHttpCached<VideoRecommendEntity>({
            // Returns 444 on a token error. When an upgrade is flagged, it returns null and
            // delivers nothing from cache.
            val versionEntity = getVersion(1000400003)
            if (versionEntity.code == 444) {
                return@doBaseHttpCached 444
            }
            if (versionEntity.isUpgrade) {
                return@doBaseHttpCached null
            }
            val recommendEntity = withContext(Dispatchers.IO) {
                RecommendCacheQuery(
                    videoRecommendDao,
                    id
                )
            }
            // A cached result is delivered to the callback here, before the network step.
            recommendEntity?.let(callback::onSuccess)
            return@doBaseHttpCached recommendEntity
        }, {
            val appKey = getAppKey()
            val serverTimeMillis = getServerTimeMillis()
            val sign = SignUtils.sign(
                id,
                appKey,
                getAppSecret(),
                serverTimeMillis,
                getChannel(),
            )!!
            val request = VideoDetailRequest(appKey, serverTimeMillis, sign).apply { this.id = id.toLong() }
            withContext(Dispatchers.IO) { RecommendRequestCall(id, this@VideoDetailViewModel, request) }
        }, RecommendResultCallback(id, videoRecommendDao, callback))
    }

    /**
     * -1 means the extra was absent. Both extras must be present for them to override history.
     */
    fun readIntentExtras(intent: Intent?) {
        intentEpisode = intent?.getIntExtra("videoEpisode", -1) ?: -1
        intentSourceId = intent?.getIntExtra("videoSourceId", -1) ?: -1
    }

    /**
     * Flips the in-memory flag and deletes or inserts the row keyed by video id. The return value
     * is the new state.
     */
    fun toggleFavorite(): Boolean {
        val videoId: Long = videoEntity?.id ?: 0L
        if (videoEntity?.isInFavorite == true) {
            videoEntity?.isInFavorite = false
            ExchangeRoomUtils.getInstance().favoriteDao().delete(videoId)
        } else {
            videoEntity?.isInFavorite = true
            ExchangeRoomUtils.getInstance().favoriteDao().insert(FavoriteEntity().also {
                it.videoId = videoId
                it.name = videoEntity?.name
                it.pic = videoEntity?.pic
                it.description = videoEntity?.description
                it.updateTime = System.currentTimeMillis()
            })
        }
        return videoEntity?.isInFavorite ?: false
    }

    private fun hasAdForEpisode(episode: Int): Boolean {
        // Episode 0 and negative episodes never report an ad. For the others, a stored record for
        // either id is enough.
        if (episode <= 0) {
            return false
        }
        var adEntity = AdRoomUtils.getInstance().adDao().query(1100000003)
        if (adEntity != null) {
            return true
        }
        adEntity = AdRoomUtils.getInstance().adDao().query(1100000004)
        return adEntity != null
    }

    /**
     * History entries are keyed by the pair of source and episode. The saved or updated entry is
     * moved to index 0, which getVideoDetail reads as the latest one.
     */
    fun saveWatchHistory(watchedTime: Long) {
        videoEntity?.let {
            val videoEpisodeEntity = VideoEpisodeEntity().apply {
                this.sourceId = this@VideoDetailViewModel.sourceId
                this.episode = this@VideoDetailViewModel.episode
                this.startPosition = watchedTime
                this.updateTime = System.currentTimeMillis()
            }
            // The first save for a video creates the history record with a single entry.
            if (historyEntity == null) {
                historyEntity = HistoryEntity().also { entity ->
                    entity.videoId = it.id
                    entity.name = it.name
                    entity.pic = it.pic
                    entity.episodeList = ArrayList<VideoEpisodeEntity>()
                    entity.episodeList?.add(videoEpisodeEntity)
                }
            } else {
                val find = historyEntity?.episodeList?.find {
                    it.sourceId == sourceId &&
                            it.episode == episode
                }
                if (find == null) {
                    historyEntity?.episodeList?.add(0, videoEpisodeEntity)
                } else {
                    historyEntity?.episodeList?.remove(find)
                    historyEntity?.episodeList?.add(
                        0,
                        find.also { entity ->
                            entity.startPosition = watchedTime
                            entity.updateTime = System.currentTimeMillis()
                        })
                }
            }
            historyEntity?.updateTime = System.currentTimeMillis()
            historyEntity?.watchedTime = watchedTime
            historyEntity?.watchedSourceId = this.sourceId
            historyEntity?.watchedEpisodePos = this.episode
            // The whole history record is written on every save.
            ExchangeRoomUtils.getInstance().historyDao().insert(historyEntity)
            updateDownloadProgress(watchedTime)
        }
    }

    private fun updateDownloadProgress(watchedTime: Long) {

        val entity = videoEntity ?: return
        val videoId = entity.id
        // The ids are copied into locals so the lookup callback uses the values from the time of
        // saving.
        val sourceId = this@VideoDetailViewModel.sourceId
        val episode = this@VideoDetailViewModel.episode
        MultiDownloadManager.getTasksByVideoAndSourceIdAndEpisode(
            videoId,
            sourceId,
            episode
        ) {
            // Only tasks in state 7 get the watch time.
            if (it != null && it.state == 7) {
                it.watchTime = watchedTime
                it.updateWatchTime = true
                MultiDownloadManager.updateTaskAndSendMessage(it)
            }
        }
    }

    companion object {
        const val TYPE_VIDEO = 0
        const val TYPE_AD = 1
    }
}
