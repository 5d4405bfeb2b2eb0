/*
 * Backs a video detail screen: it loads a video's details, chooses the source and episode to play,
 * and keeps watch history, favourites, recommendations and ad loading in step with that choice.
 * getVideoDetail reads a cached row plus a play-list file, then either asks the server for a
 * version update or fetches the full detail, decrypting the play list into PlayInfoResponse
 * objects and saving it back. The sources are then ranked by weight, a source and episode are
 * picked from the intent extras or the history, and EpisodeInfoCoroutine sets the per-episode
 * flags before the entity is stored in videoEntity. Most other methods read or change that shared
 * state (videoEntity, historyEntity, sourceId, episode), so they do nothing useful until
 * getVideoDetail has succeeded, and readIntentExtras must run before getVideoDetail for the extras
 * to count.
 */
package app.viewmodel

import app.util.AppUtils
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.FileUtils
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
import com.taldazo.note18.network.response.EpisodesResponse
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.app.Activity
import android.content.Intent
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.ads3.AppOpenAdController
import app.ads3.CommonAdItem
import app.util.AppSettings
import app.util.CryptoUtils
import app.util.SignUtils
import com.blankj.utilcode.util.NetworkUtils
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.VideoEpisodeEntity
import com.taldazo.note18.network.response.PartVideoDetailResponse
import kotlinx.coroutines.launch
import callback.AdCallback

/**
 * Holds the selection and ad state for one screen; onCleared puts every field except the two ad
 * loaders back to its default.
 */
class VideoDetailViewModel : BaseViewModel() {
    /**
     * Set only by a successful getVideoDetail or by setVideoEntity; most methods return early or
     * do nothing while it is null.
     */
    private var videoEntity: CommonVideoEntity? = null

    /**
     * Watch history row for the video, most recent episode first; getVideoDetail loads it, and
     * saveWatchHistory creates it when it is missing and updates it.
     */
    private var historyEntity: HistoryEntity? = null
    /**
     * Holds a PlayInfoResponse.id, not a position in sourcePlayList; 0 until getVideoDetail picks
     * the first source after sorting.
     */
    private var sourceId: Int = 0
    /**
     * Zero-based position in a source's episodes list; clearEpisodeLockAds and
     * EpisodeInfoCoroutine use it directly as a list index.
     */
    private var episode: Int = 0

    //当前点击的线路
    private var intentSourceId: Int = -1

    //当前点击的集数
    private var intentEpisode: Int = -1

    /**
     * Holds the result of hasRewardAd(lockEps), set in EpisodeInfoCoroutine, not the favourite
     * state, which is kept in videoEntity.isInFavorite; when false no episode gets lockVideoAd.
     */
    private var favorite = false

    /**
     * Playback offset taken from the history entry for the current episode, or 0 when there is
     * none.
     */
    private var startPosition = 0L


    /**
     * Created by loadInterstitialAd, set to null when the activity is destroyed, and read by
     * RewardedAdCallback.
     */
    private var rewardAdLoader: AppOpenAdController? = null
    /**
     * Created by showRewardAdAsync, set to null when the activity is destroyed, and read by
     * FinishGuardCallback.
     */
    private var interstitialAdLoader: AppOpenAdController? = null
    /**
     * Set when either ad loader reaches its completion path; it is true only for users who are
     * neither pay nor VIP users.
     */
    private var adShown = false

    /** The episode list's reversed order. */
    private var reverseOrder = false

    fun getStartPosition() = startPosition
    fun getAdShown() = adShown
    fun getFavorite() = favorite

    fun getSourceId() = sourceId
    fun getEpisode() = episode

    fun getVideoEntity() = videoEntity

    // Names the callers use for the members above.
    fun isReverseOrder() = reverseOrder
    /**
     * Alias of getCurrentSource, so it has the same fallback to the first source that has
     * episodes.
     */
    fun findCurrentSource() = getCurrentSource()
    fun getRewardAdLoader() = rewardAdLoader
    fun getInterstitialAdLoader() = interstitialAdLoader
    /**
     * Read by EpisodeInfoCoroutine as the gate for lockVideoAd.
     */
    private val isFavorite get() = favorite
    /**
     * The argument is the video's lockEps count, not an episode index.
     */
    private fun hasRewardAd(lockEps: Int) = hasAdForEpisode(lockEps)
    /**
     * Calls back (true, adId) when a lock ad row is present and its show time has passed,
     * otherwise (false, -1).
     */
    fun checkDownloadPermission(result: (needReward: Boolean, adId: Long) -> Unit) = hasDownloadAd(result)

    fun setStartPosition(startPosition: Long) {
        this.startPosition = startPosition
    }

    fun setReverseOrder(reverseOrder: Boolean) {
        this.reverseOrder = reverseOrder
    }

    fun setFavorite(favorite: Boolean) {
        this.favorite = favorite
    }

    /**
     * Changes only the id; startPosition keeps its old value until refreshStartPosition runs.
     */
    fun setSourceId(sourceId: Int) {
        this.sourceId = sourceId
    }

    /**
     * The episode flags built by EpisodeInfoCoroutine are not recomputed here, so playing stays on
     * the old index until the cache is rebuilt.
     */
    fun setEpisode(episode: Int) {
        this.episode = episode
    }

    fun setVideoEntity(videoEntity: CommonVideoEntity?) {
        this.videoEntity = videoEntity
    }

    // Current source, or the first source that has episodes
    fun getCurrentSource(): PlayInfoResponse? {
        // Example: with sourceId 5 and no source of that id, a list [A (no episodes), B (12
        // episodes)] yields B; it returns null when videoEntity is null or no source has episodes.
        return videoEntity?.sourcePlayList?.firstOrNull { it.id == sourceId }
            ?: videoEntity?.sourcePlayList?.firstOrNull { !it.episodes.isNullOrEmpty() }
    }

    // Takes the start position of the current episode from the watch history
    fun refreshStartPosition(): Long {
        // The history entry is matched by episode index alone, so an entry saved under another
        // source with the same index can supply the position.
        var position = 0L
        if (historyEntity != null) {
            // saveWatchHistory keeps the newest entry at the front, so when several entries share
            // the index the most recently saved one wins.
            val find = historyEntity?.episodeList?.firstOrNull { it.episode == episode }
            if (find != null) {
                position = find.startPosition
            }
        }
        // Stored as well as returned, so getStartPosition then reports the same value; it is 0
        // when there is no history or no match.
        startPosition = position
        return position
    }

    /**
     * Clears the lock on the episode at the current index in every source, not only the selected
     * one.
     */
    fun clearEpisodeLockAds() {
        val response = videoEntity ?: return
        val list = response.sourcePlayList ?: return
        for (source in list) {
            // Sources with a null episode list are skipped; an index past a list's end matches
            // nothing, so nothing changes there.
            val episodeList = source.episodes ?: continue
            for ((index, episodeResponse) in episodeList.withIndex()) {
                if (index == episode && episodeResponse.isLockVideoAd) {
                    episodeResponse.isLockVideoAd = false
                }
            }
        }
    }

    /**
     * Returns the selection to its defaults (source 0, episode 0, no intent extras, no history);
     * rewardAdLoader and interstitialAdLoader are left as they are and are cleared only by the
     * lifecycle observer in loadMultipleAd.
     */
    fun resetState() {
        adShown = false
        reverseOrder = false
        favorite = false
        videoEntity = null
        intentEpisode = -1
        intentSourceId = -1

        sourceId = 0
        episode = 0
        startPosition = 0L
        historyEntity = null
    }

    override fun onCleared() {
        super.onCleared()
        resetState()
    }

    /**
     * The first lambda yields the ad entity or null: the second lambda gets that entity and
     * reports its first adId, and the third reports (false, -1).
     */
    fun hasDownloadAd(success: (ad: Boolean, monetize: Long) -> Unit) {
        doAsync({
            if (videoEntity == null) {
                return@doAsync null
            }
            val response = videoEntity
            val list = response?.sourcePlayList
            if (list.isNullOrEmpty()) {
                return@doAsync null
            }
            // The second ad row is checked only when the first one is missing.
            var adEntity = AdRoomUtils.getInstance().adDao().query(1100000005)
            if (adEntity == null) {
                adEntity = AdRoomUtils.getInstance().adDao().query(1100000006)
            }
            if (adEntity == null || adEntity.adInfo.isNullOrEmpty()) {
                return@doAsync null
            }
            val lockAd = adEntity.adInfo.first()
            // Only the first adInfo entry is checked; a showTime later than the current clock
            // counts as no ad available yet.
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

    /**
     * Runs the per-episode flag pass on the IO dispatcher; it reads historyEntity and episode, so
     * those must be set before this is called.
     */
    private suspend fun updateCacheAsync(entity: CommonVideoEntity) = withContext(Dispatchers.IO) {
        EpisodeInfoCoroutine(entity, this@VideoDetailViewModel).run()
    }

    private suspend fun saveVideoEntity(entity: CommonVideoEntity) = withContext(Dispatchers.IO) {
        VideoDetailVersionUpdater(entity).update()
    }

    /**
     * Incremental refresh of a cached entity: it sends the cached id and version and, when errCode
     * is not -1, replaces the play list, version, eps, update_progress and lockEps with the
     * server's values and saves the result.
     */
    private suspend fun getVideoDetailPart(entity: CommonVideoEntity) = withContext(Dispatchers.IO) {
        try {
            val appKey = getAppKey()
            val serverTimeMillis = getServerTimeMillis()
            val vodId = entity.id
            val vodVersion = entity.version
            // Unlike the full fetch, the signature here also covers the cached version.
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
            // A null call response becomes null, which getVideoDetail reports as a failure.
            val callResponse = api.doUpdateVodVersion(jsonBuilder) ?: return@withContext null
            // Code 444 is passed up as a bare entity whose code is 444, so getVideoDetail can
            // refresh the token and retry.
            if (callResponse.code == 444) {
                return@withContext CommonVideoEntity().apply { this.code = 444 }
            }
            val partResponse =
                decodeResponse(callResponse, PartVideoDetailResponse::class.java)
                    ?: return@withContext null
            if (partResponse.errCode != -1) {
                val path = AppUtils.getSourceFilePath(vodId)
                // parsePlayInfo returns null when playInfo is missing or cannot be decrypted, and
                // the list is then empty, which getVideoDetail reports as no playable content.
                entity.sourcePlayList = parsePlayInfo(path, partResponse.data?.playInfo)
                entity.version = partResponse.vodVersion
                entity.eps = partResponse.data?.eps ?: 0
                entity.update_progress = partResponse.data?.update_progress
                entity.lockEps = partResponse.data?.lockEps ?: 0
                saveVideoEntity(entity)
            }
        } catch (e: Exception) {
        }
        // Exceptions are swallowed, so any failure after the request still returns the cached
        // entity as it stands.
        return@withContext entity
    }

    /**
     * Ranks sources by weight, highest first; the first source afterwards becomes the default
     * source in getVideoDetail.
     */
    private fun sortPlayList(entity: CommonVideoEntity) {
        // Example: sources A (3 episodes), B (10), C (5) become B, C, A when sortByEpisodeCount is
        // set.
        if (AppSettings.getInstance().sortByEpisodeCount) {
            entity.sourcePlayList?.let {
                if (it.size > 1) {
                    it.sortWith(compareByDescending { source -> source.episodes?.size ?: 0 })
                }
            }
        }
        val listSize = entity.sourcePlayList?.size ?: 0
        // Base weights follow the current order, from listSize down to 1; in the example above
        // B=3, C=2, A=1.
        for ((index, source) in entity.sourcePlayList?.withIndex() ?: emptyList()) {
            source.weight = listSize - index
        }
        val analysisEntity = ExchangeRoomUtils.getInstance().homeTabDao().query()
        // Stored analysis weights above 0 replace the base weight of the source with the matching
        // id; a weight of 5 on A would give the order A, B, C.
        analysisEntity?.analysis?.let { list ->
            val maybeList = list.filter { it.weight > 0 }
            for (item in maybeList) {
                val source = entity.sourcePlayList?.firstOrNull { it.id == item.sourceId }
                source?.weight = item.weight
            }
        }
        // A negative id turns this off; otherwise the matching source gets weight 9999, so it
        // leads unless an analysis weight is larger.
        val specialSourceId = AppSettings.getInstance().defaultTopSource2
        if (specialSourceId >= 0) {
            entity.sourcePlayList?.firstOrNull { it.id == specialSourceId }?.weight = 9999
        }
        entity.sourcePlayList?.let {
            if (it.size > 1) {
                // sortWith keeps equal weights in their previous order.
                it.sortWith(compareByDescending { source -> source.weight })
            }
        }
    }

    /**
     * Fetches the whole detail when no usable cache exists; any exception is printed and the
     * result is null.
     */
    private suspend fun fetchFullVideoDetailAsync(id: Long): CommonVideoEntity? =
        withContext(Dispatchers.IO) {
            try {
                val appKey = getAppKey()
                val serverTimeMillis = getServerTimeMillis()
                // The signature covers the id only, since there is no version to send yet.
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
                // After this the play data lives only in the parsed list and in the file
                // parsePlayInfo wrote, so the saved row does not keep the encrypted string.
                videoEntity.playInfo = null
                saveVideoEntity(videoEntity)
                return@withContext videoEntity
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return@withContext null
        }

    /**
     * Decrypts the play list, parses it, and writes the plain JSON to path for VideoModelLoader to
     * read back later.
     */
    private fun parsePlayInfo(
        path: String,
        encryptedPlayInfo: String?
    ): ArrayList<PlayInfoResponse>? {
        // Returns null, without touching the file, for null or empty input, for an empty
        // decryption result, and for any exception.
        if (encryptedPlayInfo.isNullOrEmpty()) {
            return null
        }
        try {
            val key = AppUtils.readCertificate07()
            val sourceJson = CryptoUtils.aesDecryptWithKey(encryptedPlayInfo, key)
            if (!sourceJson.isNullOrEmpty()) {
                val type = object : TypeToken<ArrayList<PlayInfoResponse>>() {}.type
                // Parsing runs before the file is replaced, so malformed JSON leaves the previous
                // file in place.
                val playInfoList =
                    Gson().fromJson<Any>(sourceJson, type) as ArrayList<PlayInfoResponse>
                File(path).also {
                    FileUtils.createFileByDeleteOldFile(it)
                }.writeText(sourceJson)
                return playInfoList
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return null
    }

    /**
     * Loads the first ad; its success path clears the current episode's lock and calls
     * loadComplete, and its errors go to loadFail, which loadMultipleAd turns into a fallback
     * load.
     */
    private fun loadInterstitialAd(
        activity: Activity,
        type: Int,
        loadFail: (code: Int) -> Unit,
        loadComplete: () -> Unit
    ) {
        rewardAdLoader = AppOpenAdController()
        // TYPE_VIDEO selects the first id; any other type value selects the second.
        val adId = if (type == TYPE_VIDEO) 1100000003L else 1100000005L
        rewardAdLoader?.load(activity, adId, object : AppOpenAdController.AppOpenAdListener {
            override fun onAdData(item: CommonAdItem) {
                clearEpisodeLockAds()
                adShown =
                    !AppSettings.getInstance().isPayUser && !AppSettings.getInstance().isVIPUser
                // The lock is cleared and adShown set before this check, so behind a proxy or
                // before showTime the episode is unlocked but loadComplete is not called.
                if (NetworkUtils.isBehindProxy() || System.currentTimeMillis() < item.showTime) {
                    return
                }
                loadComplete()
            }

            // Closing the ad finishes the whole activity.
            override fun onAdDismissed() {
                activity.finish()
            }

            override fun onAdError(code: Int) {
                loadFail(code)
            }
        })
    }

    /**
     * Fallback load: its onAdData does nothing, and the unlock and loadComplete path runs from
     * onAdError.
     */
    private fun showRewardAdAsync(activity: Activity, type: Int, loadComplete: () -> Unit) {
        val adId = if (type == TYPE_VIDEO) 1100000004L else 1100000006L
        interstitialAdLoader = AppOpenAdController()
        interstitialAdLoader?.load(activity, adId, object : AppOpenAdController.AppOpenAdListener {
            override fun onAdData(item: CommonAdItem) {
            }

            override fun onAdDismissed() {
                activity.finish()
            }

            override fun onAdError(code: Int) {
                clearEpisodeLockAds()
                adShown =
                    !AppSettings.getInstance().isPayUser && !AppSettings.getInstance().isVIPUser
                // A destroyed activity or a proxy stops only the loadComplete call; the lock has
                // already been cleared.
                if (activity.isDestroyed || NetworkUtils.isBehindProxy()) {
                    return
                }
                loadComplete()
            }
        })
    }

    /**
     * The observer drops both loaders at ON_DESTROY; an activity that is not a LifecycleOwner gets
     * no observer. An ERROR_NO_REWARD from the first load ends in loadFail, and any other error
     * code starts the fallback load.
     */
    fun loadMultipleAd(
        activity: Activity,
        type: Int,
        loadFail: (code: Int) -> Unit,
        loadComplete: () -> Unit
    ) {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                rewardAdLoader = null
                interstitialAdLoader = null
            }
        })
        viewModelScope.launch {
            loadInterstitialAd(activity, type, {
                if (it == AppOpenAdController.ERROR_NO_REWARD) {
                    loadFail(it)
                } else {
                    showRewardAdAsync(activity, type, loadComplete)
                }
            }, loadComplete)
        }
    }

    /**
     * Fills videoEntity, sourceId, episode, startPosition and historyEntity, then reports the
     * entity; every failure goes to callback.onFailed.
     */
    fun getVideoDetail(id: Long, callback: OnRetrofitResultListener<CommonVideoEntity>) {
        // Behind a proxy the load fails at once and no request is made.
        if (NetworkUtils.isBehindProxy()) {
            callback.onFailed(AppUtils.getStringById(com.taldazo.note18.R.string.L))
            return
        }
        viewModelScope.launch {
            try {
                val cacheEntity =
                    withContext(Dispatchers.IO) { VideoModelLoader(id).load() }
                val platList = cacheEntity?.sourcePlayList
                // A missing cache row, a version of 0 or an empty source list forces a full fetch;
                // otherwise only a version update is requested.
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
                // On code 444 the token is refreshed and the load runs once more with the wrapped
                // callback; a second 444 skips this branch and then fails as having no playable
                // content.
                if (entity.code == 444 && callback !is RetriedDetailCallback) {
                    val loginResponse = updateAndGetToken()
                    if (loginResponse.code == 0) {
                        getVideoDetail(id, RetriedDetailCallback(callback))
                    } else {
                        callback.onFailed(
                            loginResponse.msg
                                ?: "Token验证失败，请检查您的网络链接后再重试！"
                        )
                    }
                    return@launch
                }
                // Fails when there are no sources, or when every source has a null or empty
                // episode list.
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

                // Sorting must come first, because the next step takes the first source in the
                // list as the default source.
                sortPlayList(entity)

                //保存默认播放线路
                sourceId =
                    entity.sourcePlayList?.firstOrNull()?.id ?: 0

                // The history is loaded before the cache pass, because EpisodeInfoCoroutine reads
                // historyEntity to set the played flags.
                val entityHistory =
                    withContext(Dispatchers.IO) { HistoryQueryCoroutine(id).run() }
                historyEntity = entityHistory
                val episodeList = historyEntity?.episodeList
                // With no history the intent extras are ignored and playback starts at episode 0
                // of the default source.
                if (episodeList.isNullOrEmpty()) {
                    //没有历史记录，默认线路默认集数播放
                    episode = 0
                    startPosition = 0L
                } else {
                    // Both extras must be present; the position comes from the entry matching both
                    // source and episode.
                    if (intentSourceId != -1 && intentEpisode != -1) {
                        sourceId = intentSourceId
                        episode = intentEpisode
                        val firstOrNull =
                            episodeList.firstOrNull { it.sourceId == sourceId && it.episode == episode }
                        startPosition = firstOrNull?.startPosition ?: 0L
                    } else {
                        // Otherwise the newest history entry is used, but only while its source is
                        // still in the list; if not, episode 0 of the default source is chosen.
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

                // This replaces whatever position was set above with the first history entry
                // having the same episode index, whatever its source.
                val firstOrNull = episodeList?.firstOrNull { it.episode == episode }
                startPosition = firstOrNull?.startPosition ?: 0L

                // Runs after sourceId and episode are final, so the playing flags match the chosen
                // episode.
                updateCacheAsync(entity)
                // A query result above 0 counts as being in favourites; a null result counts as 0.
                entity.isInFavorite =
                    (withContext(Dispatchers.IO) { FavoriteQueryCoroutine(id).run() } ?: 0L) > 0

                // Assigned only on success, so a failed load keeps the previous videoEntity.
                videoEntity = entity
                callback.onSuccess(entity)
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFailed(AppUtils.getStringById(com.taldazo.note18.R.string.K))
            }
        }
    }

    /**
     * Loads recommendations for an id through doBaseHttpCached, using a cached entity when the
     * version check allows it and a signed request otherwise.
     */
    fun getVideoRecommend(
        id: Int,
        callback: OnRetrofitResultListener<VideoRecommendEntity>
    ) {
        val videoRecommendDao = ExchangeRoomUtils.getInstance().videoRecommendDao()
        this.doBaseHttpCached<VideoRecommendEntity>({
            val versionEntity = getVersion(1000400003)
            // A 444 from the version check is returned as 444; an upgrade returns null, so the
            // cached entity is not used.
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
                ).run()
            }
            // A cached entity is delivered to the caller right away, before it is returned.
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
            // The network result goes to RecommendResultCallback, which caches it under this id.
            withContext(Dispatchers.IO) { RecommendRequestCall(id, this@VideoDetailViewModel, request).run() }
        }, RecommendResultCallback(id, videoRecommendDao, callback))
    }

    /**
     * Missing extras, or a null intent, give -1, which getVideoDetail treats as not set.
     */
    fun readIntentExtras(intent: Intent?) {
        intentEpisode = intent?.getIntExtra("videoEpisode", -1) ?: -1
        intentSourceId = intent?.getIntExtra("videoSourceId", -1) ?: -1
    }

    /**
     * Flips videoEntity.isInFavorite and deletes or inserts the favourite row to match, then
     * returns the new flag.
     */
    fun toggleFavorite(): Boolean {
        val videoId: Long = videoEntity?.id ?: 0L
        if (videoEntity?.isInFavorite == true) {
            videoEntity?.isInFavorite = false
            ExchangeRoomUtils.getInstance().favoriteDao().delete(videoId)
        } else {
            videoEntity?.isInFavorite = true
            // The row stores a copy of the name, picture and description, stamped with the current
            // time.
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

    /**
     * Returns false when the lock count is 0 or less; otherwise returns true if either ad row
     * exists.
     */
    private fun hasAdForEpisode(episode: Int): Boolean {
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
     * Records watchedTime for the current source and episode and keeps the newest entry at the
     * front of episodeList, which getVideoDetail relies on when it uses the first entry; nothing
     * happens while videoEntity is null.
     */
    fun saveWatchHistory(watchedTime: Long) {
        videoEntity?.let {
            val videoEpisodeEntity = VideoEpisodeEntity().apply {
                this.sourceId = this@VideoDetailViewModel.sourceId
                this.episode = this@VideoDetailViewModel.episode
                this.startPosition = watchedTime
                this.updateTime = System.currentTimeMillis()
            }
            // The first save for a video creates the history row, with this episode as its only
            // entry.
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
                // An entry already saved for this source and episode is moved to the front with
                // its position and time updated, so no duplicate is added.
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
            // The row-level fields mirror the entry just saved, and then the whole row is
            // inserted.
            historyEntity?.updateTime = System.currentTimeMillis()
            historyEntity?.watchedTime = watchedTime
            historyEntity?.watchedSourceId = this.sourceId
            historyEntity?.watchedEpisodePos = this.episode
            ExchangeRoomUtils.getInstance().historyDao().insert(historyEntity)
            updateDownloadProgress(watchedTime)
        }
    }

    /**
     * Copies the watched position to a download task for the same video, source and episode.
     */
    private fun updateDownloadProgress(watchedTime: Long) {

        val entity = videoEntity ?: return
        val videoId = entity.id
        val sourceId = this@VideoDetailViewModel.sourceId
        val episode = this@VideoDetailViewModel.episode
        MultiDownloadManager.getTasksByVideoAndSourceIdAndEpisode(
            videoId,
            sourceId,
            episode
        ) {
            // Only a task in state 7, the state that EpisodeInfoCoroutine treats as downloaded, is
            // updated and sent on; tasks in other states are left alone.
            if (it != null && it.state == 7) {
                it.watchTime = watchedTime
                it.isUpdateWatchTime = true
                MultiDownloadManager.updateTaskAndSendMessage(it)
            }
        }
    }


    /**
     * The subclass keeps the generic list type available at runtime for Gson.
     */
    class PlayInfoListType : TypeToken<ArrayList<PlayInfoResponse>>()

    class HistoryQueryCoroutine(private val videoId: Long) {
        fun run(): HistoryEntity? {
            return ExchangeRoomUtils.getInstance()
                .historyDao()
                .query(videoId)
        }
    }

    /**
     * getVideoDetail treats a result above 0 as the video being in favourites.
     */
    class FavoriteQueryCoroutine(private val videoId: Long) {
        fun run(): Long? {
            return ExchangeRoomUtils.getInstance()
                .favoriteDao()
                .query(videoId)
        }
    }

    /**
     * Builds a cached entity from the detail row plus the play-list file; without the row the
     * result is null.
     */
    class VideoModelLoader(private val videoId: Long) {
        suspend fun load(): CommonVideoEntity? {
            val entity = ExchangeRoomUtils.getInstance()
                .videoDetailDao().query(videoId) ?: return null
            val sourceFile = File(AppUtils.getSourceFilePath(videoId))
            // VideoDetailVersionUpdater saves rows without the list, so without the file the row
            // is returned as stored, and getVideoDetail then does a full fetch if its list is
            // empty.
            if (!FileUtils.isFileExists(sourceFile)) {
                return entity
            }
            val text = withContext(Dispatchers.IO) {
                sourceFile.readText()
            }?.takeIf {
                !TextUtils.isEmpty(it)
            } ?: return entity
            // A file that is not valid JSON throws here; getVideoDetail catches that and reports a
            // failure.
            val playInfoList = Gson().fromJson<Any>(
                text, PlayInfoListType().type
            ) as ArrayList<PlayInfoResponse>
            entity.sourcePlayList = playInfoList
            return entity
        }
    }

    /**
     * Sets the per-episode flags and titles in place on the entity, then removes sources whose
     * episode list is empty.
     */
    class EpisodeInfoCoroutine(
        private val entity: CommonVideoEntity,
        private val viewModel: VideoDetailViewModel
    ) {
        suspend fun run() {
            entity.sourcePlayList?.let {
                // The lock gate comes from the ad rows and lockEps, and it is stored on the view
                // model before any episode is checked.
                val isFavorite = withContext(Dispatchers.IO) {
                    viewModel.hasRewardAd(entity.lockEps)
                }
                viewModel.setFavorite(isFavorite)
                // The largest episode count across all sources; category 2 counts its locked tail
                // from this value.
                val maxEpSourceSize = entity.sourcePlayList?.maxByOrNull {
                    it.episodes?.size ?: 0
                }?.episodes?.size ?: 0
                // 需要清理剧集列表为空的源
                val cleanList = ArrayList<PlayInfoResponse>()

                // Empty sources are only collected here and removed after the loop, because
                // removing them while iterating would break the forEach; sources with a null list
                // are kept and left unchanged.
                it.forEach { source ->
                    source.episodes?.let { episodes ->
                        val episodeSize = episodes.size
                        if (episodeSize <= 0) {
                            cleanList.add(source)
                            return@let
                        }
                        source.hasDownloads = false
                        val downloadTasks = MultiDownloadManager
                            .getTasksByVideoIdAndSourceSync(entity.id, source.id)
                        // Flags are set by position i; a download task and a history entry match
                        // on the episode index only.
                        for (i in 0 until episodeSize) {
                            val episodeInfo = episodes[i]
                            episodeInfo.videoId = entity.id
                            val entityByDb = viewModel.historyEntity
                            // Marked as played when any history entry has this index, from any
                            // source.
                            episodeInfo.played = entityByDb?.episodeList?.firstOrNull { episode ->
                                episode.episode == i
                            } != null
                            episodeInfo.category = entity.category
                            // The current index is marked as playing in every source, not only in
                            // the selected one.
                            episodeInfo.playing = i == viewModel.episode
                            val downloadTask = downloadTasks
                                ?.firstOrNull { task -> task.episode == i }
                            episodeInfo.downloading = downloadTask != null
                            if (null != downloadTask) {
                                source.hasDownloads = true
                                episodeInfo.status = downloadTask.state
                            } else {
                                // -1 means there is no download task; otherwise the status is the
                                // task's state.
                                episodeInfo.status = -1
                            }
                            episodeInfo.isDownloaded = downloadTask != null &&
                                    downloadTask.state == 7
                            when (entity.category) {
                                // 根据名称和当前剧集类型显示不同的视频标题
                                2 -> {
                                    episodeInfo.videoTitle =
                                        String.format("%s  第%s集", entity.name, episodeInfo.title)
                                    // Example: a largest list of 40 and lockEps 10 give 30, so in
                                    // a 40-episode source indices 30 to 39 lock, while a source
                                    // with 30 episodes locks none because 30 is not greater than
                                    // 30.
                                    val uncachedEpisode = maxEpSourceSize - entity.lockEps
                                    episodeInfo.lockVideoAd =
                                        !episodeInfo.isDownloaded && viewModel.isFavorite
                                                && episodeSize > uncachedEpisode && i >= uncachedEpisode
                                }

                                3 -> {
                                    // The first lockEps indices lock; for example lockEps 3 locks
                                    // 0, 1 and 2 unless they are downloaded.
                                    episodeInfo.videoTitle =
                                        String.format("%s  %s期", entity.name, episodeInfo.title)
                                    episodeInfo.lockVideoAd = !episodeInfo.isDownloaded
                                            && viewModel.isFavorite && i <= entity.lockEps - 1
                                }

                                else -> {
                                    // Any other category uses the raw title and locks every
                                    // episode that is not downloaded while the gate is set.
                                    episodeInfo.videoTitle = episodeInfo.title
                                    episodeInfo.lockVideoAd = !episodeInfo.isDownloaded
                                            && viewModel.isFavorite
                                }
                            }
                        }
                    }
                }

                // Removes the empty sources collected above, after the loop has finished.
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
        /**
         * Returns the cached recommendation stored for this id, or null.
         */
        fun run(): VideoRecommendEntity? {
            return dao.query(genreId)
        }
    }

    class RecommendRequestCall(
        private val genreId: Int,
        private val viewModel: VideoDetailViewModel,
        private val request: VideoDetailRequest
    ) {
        suspend fun run(): CommonResponse? {
            val api = RetrofitUtils
                .getInstance()
                .getApi(Api::class.java)
            // Builds the shared request body through the view model before calling the
            // recommendation endpoint.
            val commonRequest = viewModel.buildCommonRequest(request)
            return api.getVideoRecommend(genreId, commonRequest)
        }
    }

    class RecommendResultCallback(
        private val genreId: Int,
        private val dao: VideoRecommendDao,
        private val listener: OnRetrofitResultListener<VideoRecommendEntity>
    ) : OnRetrofitResultListener<VideoRecommendEntity> {
        /**
         * Stamps the id before inserting, so RecommendCacheQuery can find the entity by the same
         * id next time.
         */
        override fun onSuccess(t: VideoRecommendEntity) {
            t.genreId = genreId
            dao.insert(t)
            listener.onSuccess(t)
        }

        override fun onFailed(msg: String) {
            listener.onFailed(msg)
        }
    }

    /**
     * Ad callback for the finishing flow; it acts only while the activity is neither finishing nor
     * destroyed.
     */
    class FinishGuardCallback(
        private val activity: Activity,
        private val viewModel: VideoDetailViewModel,
        private val onFinish: () -> Unit
    ) : AdCallback() {
        /**
         * Closing the ad and an ad error both run onFinish and then call the interstitial loader's
         * i().
         */
        override fun onAdClosed() {
            super.onAdClosed()
            if (!activity.isFinishing && !activity.isDestroyed) {
                onFinish.invoke()
                viewModel.getInterstitialAdLoader()?.i()
            }
        }

        override fun onAdError(adError: Int) {
            super.onAdError(adError)
            if (!activity.isFinishing && !activity.isDestroyed) {
                onFinish.invoke()
                viewModel.getInterstitialAdLoader()?.i()
            }
        }

        /**
         * Once the ad is shown, the interstitial loader's l is called with the activity.
         */
        override fun onAdShown(obj: Any?, vararg tag: Int) {
            super.onAdShown(obj, *tag)
            if (!activity.isFinishing && !activity.isDestroyed) {
                viewModel.getInterstitialAdLoader()?.l(activity)
            }
        }
    }

    /**
     * Ad callback that grants the reward on close only if onRewardEarned came first; on an error
     * it grants the reward unless the error code is 21.
     */
    class RewardedAdCallback(
        private val activity: Activity,
        private val viewModel: VideoDetailViewModel,
        private val onFailed: ((adError:Int) -> Unit),
        private val onRewarded: () -> Unit
    ) : AdCallback() {
        /**
         * Set only by onRewardEarned and never reset within this instance.
         */
        var isRewarded = false
        override fun onAdClosed() {
            super.onAdClosed()
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Closing without a reward reports error 19 to onFailed.
                if(isRewarded) {
                    onRewarded.invoke()
                }else{
                    onFailed.invoke(19)
                }
                viewModel.getRewardAdLoader()?.i()
            }
        }

        override fun onAdError(adError: Int) {
            super.onAdError(adError)
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Error 21 is reported as a failure; any other error code still calls onRewarded.
                if(adError == 21){
                    onFailed.invoke(adError)
                }else {
                    onRewarded.invoke()
                }
            }
        }

        override fun onAdShown(obj: Any?, vararg tag: Int) {
            super.onAdShown(obj, *tag)
            if (!activity.isFinishing && !activity.isDestroyed) {
                viewModel.getRewardAdLoader()?.l(activity)
            }
        }

        override fun onRewardEarned(rewardType: Int) {
            super.onRewardEarned(rewardType)
            isRewarded = true
        }
    }

    /**
     * Orders sources by weight, highest first, the same order sortPlayList produces with sortWith.
     */
    class WeightComparator : Comparator<PlayInfoResponse> {
        override fun compare(o1: PlayInfoResponse, o2: PlayInfoResponse): Int {
            return compareValues(o2.weight, o1.weight)
        }
    }

    /**
     * Orders sources by episode count, most first, with a null episode list counted as 0.
     */
    class EpisodeCountComparator : Comparator<PlayInfoResponse> {
        override fun compare(o1: PlayInfoResponse, o2: PlayInfoResponse): Int {
            return (o2.episodes?.size ?: 0).compareTo(o1.episodes?.size ?: 0)
        }
    }

    /** The callback of a load run again after a new login; a second 444 there is not retried. */
    private class RetriedDetailCallback(callback: OnRetrofitResultListener<CommonVideoEntity>) :
        OnRetrofitResultListener<CommonVideoEntity> by callback

    /**
     * Saves the entity row without its play list and keeps the stored rows near 500.
     */
    class VideoDetailVersionUpdater(private val entity: CommonVideoEntity) {
        fun update() {
            try {
                val videoDetailDao = ExchangeRoomUtils.getInstance().videoDetailDao()
                var ids = videoDetailDao.queryAll()
                val size = ids?.size ?: 0
                // keep the stored details below 500 entries
                if (size >= 500) {
                    val lastId = ids!!.last()
                    FileUtils.delete(AppUtils.getSourceFilePath(lastId))
                    videoDetailDao.delete(lastId)
                }
                // The list is copied, cleared for the insert and then restored as a new ArrayList,
                // so the saved row carries no sources while the caller keeps them in memory.
                val episodes = ArrayList<PlayInfoResponse>()
                if (!entity.sourcePlayList.isNullOrEmpty()) {
                    episodes.addAll(entity.sourcePlayList!!)
                }
                entity.sourcePlayList = null
                videoDetailDao.insert(entity)
                entity.sourcePlayList = episodes
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        /**
         * Picks the first ad id in both ad loaders; any other value, such as TYPE_AD, picks the
         * second.
         */
        const val TYPE_VIDEO = 0
        const val TYPE_AD = 1
    }
}

// EpisodeInfoCoroutine's names for the episode flags.
private var EpisodesResponse.played: Boolean
    get() = isPlayed
    set(value) { isPlayed = value }
private var EpisodesResponse.playing: Boolean
    get() = isPlaying
    set(value) { isPlaying = value }
private var EpisodesResponse.downloading: Boolean
    get() = isDownloading
    set(value) { isDownloading = value }
/**
 * clearEpisodeLockAds sets the same isLockVideoAd field directly, so clearing the lock there is
 * seen through this property.
 */
private var EpisodesResponse.lockVideoAd: Boolean
    get() = isLockVideoAd
    set(value) { isLockVideoAd = value }
