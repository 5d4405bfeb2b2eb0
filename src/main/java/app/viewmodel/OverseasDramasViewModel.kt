/*
 * Fetches three kinds of data through the base class's request helpers: a locally cached unlock
 * list, a ranking navigation list, and the detail of one ranking tab. Each request signs the app
 * key, app secret, server time and channel id, plus a request-specific value where there is one.
 * The body is wrapped with buildCommonRequest before the Api call. The unlock list first runs a
 * cache step that checks the version and may deliver stored data early. A network step then
 * replaces the stored row, posts the result to the shared LiveData and passes it to the caller.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.SignUtils
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.UnlockMoreEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.base.BaseRequest
import com.taldazo.note18.network.request.MoreRequest
import com.taldazo.note18.network.request.RankDetailRequest
import com.taldazo.note18.network.response.RankingResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能描述：海外剧视图模型
 */
class OverseasDramasViewModel : BaseViewModel() {
    /**
     * Created on first access through createLiveData, so the cache step, the network success path
     * and getUnlockMoreLiveData all share one instance.
     */
    val liveDataLazy: Lazy<MutableLiveData<UnlockMoreEntity>> = lazy {
        createLiveData()
    }

    fun createLiveData(): MutableLiveData<UnlockMoreEntity> {
        return MutableLiveData<UnlockMoreEntity>()
    }

    /**
     * 获取解锁更多
     */
    fun getUnlockMoreLiveData(): MutableLiveData<UnlockMoreEntity> {
        return this.liveDataLazy.value
    }

    fun getUnlockMoreList(
        callback: OnRetrofitResultListener<UnlockMoreEntity>
    ) {
        // 由缓存阶段写入，网络请求阶段使用
        var navVersion = 0L
        // The cache block returns null in limited mode or when the version reports an upgrade, 444
        // when the version code is 444, and otherwise whatever the DAO query produced, including
        // null.
        doBaseHttpCachedDefault(suspend cache@{
            if (BaseApplication.isLimitedMode()) {
                return@cache null
            }
            val version = getVersion(1000400005)
            if (version.code == 444) {
                return@cache 444
            }
            // Assigned before the upgrade check, so the fetched apiVersion is kept even when the
            // local read is skipped.
            navVersion = version.apiVersion
            if (version.isUpgrade) {
                return@cache null
            }

            // 先读取本地缓存，有数据时立即回调
            val dataDao = ExchangeRoomUtils.getInstance().moreDao()
            val listFromCache = withContext(Dispatchers.IO) {
                dataDao.query()
            }
            // Stored data is delivered early only when its list is non-empty; an empty or null
            // result is still returned below without any callback.
            if (listFromCache != null && !listFromCache.data.isNullOrEmpty()) {
                getUnlockMoreLiveData().postValue(listFromCache);
                callback.onSuccess(listFromCache);
            }

            return@cache listFromCache
        }, suspend {
            val appKey = getAppKey()
            val timestamp = getServerTimeMillis()
            // navVersion is signed first and is also set on the request body below, so both places
            // carry the same value; the !! throws if sign yields null.
            val sign = SignUtils.sign(
                navVersion,
                appKey,
                getAppSecret(),
                timestamp,
                getChannelId()
            )!!
            val request = MoreRequest(
                appId = appKey,
                timestamp = timestamp,
                sign = sign
            )
            request.navVersion = navVersion
            // Only this request switches to the IO dispatcher for the Api call; the two ranking
            // requests call the Api directly inside their blocks.
            withContext(Dispatchers.IO) {
                RetrofitUtils.getInstance().getApi(Api::class.java)
                    .getUnlock(buildCommonRequest(request))
            }
        }, object : OnRetrofitResultListener<UnlockMoreEntity> {
            override fun onSuccess(t: UnlockMoreEntity) {
                val dataDao = ExchangeRoomUtils.getInstance().moreDao()
                // Deleting before inserting leaves only the newest entity in the table, which the
                // next cache step reads back.
                dataDao.delete();
                dataDao.insert(t);
                getUnlockMoreLiveData().postValue(t);
                callback.onSuccess(t);
            }

            override fun onFailed(msg: String) {
                callback.onFailed(msg)
            }
        })
    }

    fun getRankingNavList(
        success: (response: RankingResponse) -> Unit,
        fail: (msg: String) -> Unit
    ) {
        // Signed without an extra value and sent as a plain BaseRequest; results go straight to
        // the lambdas with nothing cached or posted.
        doBaseHttpDefault(suspend {
            val appKey = getAppKey()
            val timestamp = getServerTimeMillis()
            val sign = SignUtils.sign(
                appKey,
                getAppSecret(),
                timestamp,
                getChannelId()
            )!!
            val request = BaseRequest(
                appId = appKey,
                timestamp = timestamp,
                sign = sign
            )
            RetrofitUtils.getInstance().getApi(Api::class.java)
                .getRankingNavList(buildCommonRequest(request))
        }, object : OnRetrofitResultListener<RankingResponse> {
            override fun onSuccess(t: RankingResponse) {
                success.invoke(t)
            }

            override fun onFailed(msg: String) {
                fail.invoke(msg)
            }
        })
    }

    fun getRankingNavDetailList(
        id: Int,
        success: (detail: RankingResponse.RankTabModel) -> Unit,
        fail: (msg: String) -> Unit
    ) {
        doBaseHttpDefault(suspend {
            val appKey = getAppKey()
            val timestamp = getServerTimeMillis()
            // The tab id is signed first, set on the request body, and also passed as a separate
            // argument to getRankingNavDetailList, so all three must match.
            val sign = SignUtils.sign(
                id,
                appKey,
                getAppSecret(),
                timestamp,
                getChannelId()
            )!!
            val request = RankDetailRequest(
                appId = appKey,
                timestamp = timestamp,
                sign = sign
            )
            request.id = id
            RetrofitUtils.getInstance().getApi(Api::class.java)
                .getRankingNavDetailList(id, buildCommonRequest(request))
        }, object : OnRetrofitResultListener<RankingResponse.RankTabModel> {
            override fun onSuccess(t: RankingResponse.RankTabModel) {
                success.invoke(t)
            }

            override fun onFailed(msg: String) {
                fail.invoke(msg)
            }
        })
    }
}
