/*
 * Fetches a special topic by id and version, answering from the locally stored copy when its
 * version matches and otherwise requesting it from the network and storing the result. The three
 * blocks passed to doBaseHttpCachedDefault share one DAO. The cached block reads the row for the
 * id, the network block deletes that row and sends a signed request, and the result listener
 * replaces the stored table and reports to the caller.
 */
package app.viewmodel

import app.util.DbTransactor
import app.util.SignUtils
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.SpecialTopicEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.request.SpecialTopicRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SpecialTopicRepository : BaseViewModel() {

    /**
     * success can be invoked from the cached block as well as from onSuccess; fail only receives
     * the listener's message.
     */
    fun fetchSpecialTopic(id: Long, version: Int, success: (SpecialTopicEntity) -> Unit, fail: (String) -> Unit) {
        val topicDao = ExchangeRoomUtils.getInstance().specialTopicDao()

        doBaseHttpCachedDefault(
            // 网络请求回调
            networkKt = {
                // 删除本地数据
                withContext(Dispatchers.IO) { topicDao.delete(id) }
                topicDao.delete(id)
                val appKey = getAppKey()
                val timestamp = getServerTimeMillis()
                // 构建网络请求
                val request = SpecialTopicRequest(
                    appKey,
                    timestamp,
                    /***
                     * @SYMBOL id+version+appKey+appSecret+ts+channelId
                     */
                    SignUtils.sign(id, version, appKey, getAppSecret(), timestamp, getChannelId())!!
                )
                request.id = id
                request.version = version
                return@doBaseHttpCachedDefault withContext(Dispatchers.IO) {
                    val api = RetrofitUtils.getInstance().getApi(Api::class.java)
                    // The signature is force-unwrapped with !!, so a null from sign throws before
                    // this call is made.
                    api.getSpecialTopicList(id, buildCommonRequest(request))
                }
            },
            resultKt = object : OnRetrofitResultListener<SpecialTopicEntity> {
                override fun onSuccess(t: SpecialTopicEntity) {
                    DbTransactor.transaction {
                        // Clearing every row before inserting keeps at most one topic stored, so a
                        // cached lookup for another id finds nothing.
                        topicDao.deleteAll()
                        // The id is set on the response so that query(id) finds this row next
                        // time.
                        t.id = id
                        topicDao.insert(t)
                    }
                    success.invoke(t)
                }

                override fun onFailed(msg: String) {
                    fail.invoke(msg)
                }
            },
            cachedKt = {
                // 我们想要获取本地的专题存储数据
                val localSpecialTopic = withContext(Dispatchers.IO) { topicDao.query(id) }
                localSpecialTopic?.let { cache ->
                    // 本地数据版本与请求版本一致
                    if (localSpecialTopic.version == version) {
                        // For example, a stored version 3 with a requested version 3 returns here,
                        // while a requested version 4 falls through to null.
                        success.invoke(cache)
                        // 版本一致时返回本地缓存
                        return@doBaseHttpCachedDefault cache
                    }
                }
                return@doBaseHttpCachedDefault null
            }
        )


    }
}
