/*
 * Runs the app's startup and home-screen loading. doHttpMain refreshes the token if needed,
 * fetches and merges the limit record, sets BaseApplication.limitedMode from it, then checks for
 * an upgrade or a notice and polls for system messages before calling success or fail. The merged
 * record is kept in limitEntity; the two-callback doHttpHomeGenre compares its nav version with
 * the stored one, and getVersionById looks versions up in it. Small helper classes wrap single DAO
 * or Retrofit calls, and the private withContext overloads run their invoke() on Dispatchers.IO.
 * Recommend lists are read from the Room cache and refreshed from the network, and limited mode
 * skips the cache and every tab write.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.dao.ApiVersionDao
import com.taldazo.note18.db.dao.HomeGenreDao
import com.taldazo.note18.db.dao.HomeTabListDao
import com.taldazo.note18.db.entity.ApiVersionEntity
import com.taldazo.note18.db.entity.HomeEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.common.CommonResponse
import com.taldazo.note18.network.request.CheckAppRequest
import com.taldazo.note18.network.request.HomeRecommendRequest
import com.taldazo.note18.network.request.HomeRequest
import com.taldazo.note18.network.response.HomeTabAdapterResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.taldazo.note18.R
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.LimitEntity
import com.taldazo.note18.network.request.HomeItemUpdateRequest
import com.taldazo.note18.network.request.LimitRequest
import com.taldazo.note18.network.request.NoticeRequest
import com.taldazo.note18.network.response.FetchSystemNewMsgResponse
import com.taldazo.note18.network.response.HomeItemUpdateResponse
import com.taldazo.note18.network.response.HomeListResponse
import com.taldazo.note18.network.response.LimitContentResponse
import com.taldazo.note18.network.response.NoticeResponse
import com.taldazo.note18.network.response.UpdateContentResponse
import com.taldazo.note18.network.response.UpdateResponse
import com.taldazo.note18.network.tools.NetworkUtils
import app.util.AnalysisUtils
import app.util.AppSettings
import app.util.AppUtils
import app.util.DbTransactor
import app.util.Logger
import app.util.SignUtils
import java.util.Locale
import kotlinx.coroutines.launch
import com.google.gson.Gson
import com.blankj.utilcode.util.NetworkUtils as BlankjNetworkUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class MainViewModel : BaseViewModel() {
    /**
     * Holds the raw CommonResponse from checkUpgrade(channelId, request). If the request throws,
     * launchUI swallows the exception, so nothing is posted.
     */
    val checkUpdateLiveData = MutableLiveData<CommonResponse?>()

    //获取版本更新信息
    fun checkUpgrade(channelId: String, checkAppRequest: CheckAppRequest) {
        launchUI {
            val response = withContext(Dispatchers.IO) {
                // buildCommonRequest wraps the request and api.getUpdate sends it; this runs on
                // IO, and the result is posted back from the launching coroutine.
                CheckUpgradeCoroutine(channelId, this@MainViewModel, checkAppRequest).invoke()
            }
            checkUpdateLiveData.postValue(response)
        }
    }

    //更新首页分类
    fun doHttpHomeGenre(onOk: () -> Unit, onFail: () -> Unit) {
        // This uses the two-callback launchUI, so an exception from a DAO, the request or
        // decodeResponse reaches onFail. onOk is still called when nothing is saved.
        launchUI(
            success = {
                val homeGenreDao = ExchangeRoomUtils.getInstance().homeTabDao()
                val apiVersionDao = ExchangeRoomUtils.getInstance().apiVersionDao()
                val nav = Ref.ObjectRef<ApiVersionEntity>().apply {
                    // This is the stored version row for api type 1000400001. It is null until a
                    // version has been saved for that type.
                    element = withContext(Dispatchers.IO) { QueryNavVersionCoroutine(apiVersionDao).invoke() }
                }
                val localHomeModel = Ref.ObjectRef<HomeEntity>().apply {
                    element = withContext(Dispatchers.IO) { QueryLocalHomeCoroutine(homeGenreDao).invoke() }
                }
                val response = withContext(Dispatchers.IO) {
                    // One serverTimeMillis value is used for both the request and its signature.
                    // The signature's first two arguments are 0 and null here.
                    val request = serverTimeMillis.let { HomeRequest(appKey, it, SignUtils.sign(0, null, appKey, appSecret, it, channel)) }
                    FetchHomeCoroutine(this@MainViewModel, request).invoke()
                }
                val aoe = decodeResponse(response, HomeEntity::class.java)?.aoe
                if (aoe == null || nav.element == null) {
                    onOk.invoke()
                    return@launchUI
                }
                withContext(Dispatchers.IO) {
                    // This overwrites aoe in the stored home row and stamps the nav row with the
                    // current wall-clock time as its version.
                    SaveHomeGenreCoroutine(
                        localHomeModel,
                        aoe,
                        homeGenreDao,
                        nav,
                        System.currentTimeMillis(),
                        apiVersionDao
                    ).invoke()
                }
                onOk.invoke()
            },
            failed = {
                onFail.invoke()
            }
        )
    }

    //获取推荐列表
    fun doHttpRecommend(
        id: Long,
        type: Int,
        block: (HomeTabAdapterResponse) -> Unit
    ) {
        // Two coroutines start together: one reads the cache through DoHttpRecommendCoroutine and
        // one fetches from the network. Either can call block, so block may run twice, and nothing
        // fixes their order.
        launchUI(
            block = {
                val mLastModifiedTime = System.currentTimeMillis()
                DoHttpRecommendCoroutine(block, this@MainViewModel, id, type, mLastModifiedTime).invoke()
            }
        )
        // The response of this request is also passed to block when it decodes to a list.
        launchUI(
            block = {
                val response = withContext(Dispatchers.IO) {
                    // The signature's first two arguments are null. type and id are passed
                    // separately to FetchRecommendCoroutine, which chooses the endpoint.
                    FetchRecommendCoroutine(type, this@MainViewModel, serverTimeMillis.let { HomeRecommendRequest(appKey, it, SignUtils.sign(null, null, appKey, appSecret, it, channel)) }, id).invoke()
                }
                decodeResponse(response, HomeTabAdapterResponse::class.java)?.let { block(it) }
            }
        )
    }

    //保存推荐列表
    private suspend fun saveRecommendTabs(id: Long, response: HomeTabAdapterResponse) {
        // This moves the whole refresh to IO, while updateRecommendItemPicAndProgress makes its
        // own IO switches for the request and the saves.
        withContext(Dispatchers.IO) {
            updateRecommendItemPicAndProgress(id, response)
        }
    }

    private class CheckUpgradeCoroutine(
        private val channelId: String,
        private val viewModel: MainViewModel,
        private val request: CheckAppRequest,
    ) {
        /**
         * buildCommonRequest wraps the request, then getUpdate is called with channelId. The raw
         * CommonResponse is returned undecoded.
         */
        suspend fun invoke(): CommonResponse? {
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            val commonRequest = viewModel.buildCommonRequest(request)
            return api.getUpdate(channelId, commonRequest)
        }
    }

    private class QueryNavVersionCoroutine(
        private val dao: ApiVersionDao,
    ) {
        /**
         * The same key, 1000400001, is used as the apiType lookup in limitEntity.av in
         * doHttpHomeGenre, so the local and remote nav versions line up.
         */
        suspend fun invoke(): ApiVersionEntity? = dao.query(1000400001)
    }

    private class QueryLocalHomeCoroutine(
        private val dao: HomeGenreDao,
    ) {
        /**
         * This returns the single stored home row, or null on a first run.
         */
        suspend fun invoke(): HomeEntity? = dao.query()
    }

    private class FetchHomeCoroutine(
        private val viewModel: MainViewModel,
        private val request: HomeRequest,
    ) {
        /**
         * The request is wrapped the same way as for the upgrade call. The caller decodes the raw
         * response into HomeEntity.
         */
        suspend fun invoke(): CommonResponse? {
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            val commonRequest = viewModel.buildCommonRequest(request)
            return api.getHome(commonRequest)
        }
    }

    /**
     * The refs are read only inside invoke(). The secondary constructor wraps plain values, so
     * both doHttpHomeGenre paths reach the same save logic.
     */
    private class SaveHomeGenreCoroutine(
        private val homeRef: Ref.ObjectRef<HomeEntity>,
        private val aoe: String,
        private val homeGenreDao: HomeGenreDao,
        private val apiVersionRef: Ref.ObjectRef<ApiVersionEntity>,
        private val version: Long,
        private val apiVersionDao: ApiVersionDao,
    ) {
        /** The form doHttpHomeGenre hands over: the stored home row and the nav version row. */
        constructor(
            home: HomeEntity?, aoe: String, homeGenreDao: HomeGenreDao, apiVersion: ApiVersionEntity,
            version: Long, apiVersionDao: ApiVersionDao
        ) : this(
            Ref.ObjectRef<HomeEntity>().apply { element = home }, aoe, homeGenreDao,
            Ref.ObjectRef<ApiVersionEntity>().apply { element = apiVersion }, version, apiVersionDao
        )

        suspend fun invoke() {
            // When no home row was read, the ?. calls do nothing and the null element is passed to
            // insert unchanged.
            homeRef.element?.aoe = aoe
            // _id is set to 0 before insert, whatever key the row was read with.
            homeRef.element?._id = 0L
            homeGenreDao.insert(homeRef.element)
            // Both callers guarantee a non-null row. The first returns early when nav.element is
            // null, and the second passes localVersionBean, which falls back to a default entity.
            val apiVersion = apiVersionRef.element!!
            // The version is the current time in the onOk/onFail path and the server's
            // remoteVersion in the success/fail path.
            apiVersion.version = version
            apiVersionDao.insert(apiVersion)
        }
    }

    private class FetchRecommendCoroutine(
        private val type: Int,
        private val viewModel: MainViewModel,
        private val request: HomeRecommendRequest,
        private val id: Long,
    ) {
        suspend fun invoke(): CommonResponse? {
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            // This is the same wrapping as the other fetches. The endpoint depends on
            // BaseApplication.isLimitedMode() at the moment of the call.
            val commonRequest = viewModel.buildCommonRequest(request)
            // Limited mode uses the genuine endpoint and otherwise the plain one, with the same
            // type, request and id.
            return if (BaseApplication.isLimitedMode()) {
                api.getGenuineRecommend(type, commonRequest, id)
            } else {
                api.getRecommend(type, commonRequest, id)
            }
        }
    }

    /**
     * extra is the third cache key. The first doHttpRecommend passes the current time and the
     * second passes versionCode, and deletes ignore it.
     */
    private class DoHttpRecommendCoroutine(
        private val onResult: (HomeTabAdapterResponse) -> Unit,
        private val viewModel: MainViewModel,
        private val id: Long,
        private val type: Int,
        private val extra: Long,
    ) {
        suspend fun invoke(): HomeTabAdapterResponse? {
            // In limited mode the cache is skipped and onResult is never called from here;
            // FetchRecommendCoroutine then uses the genuine endpoint.
            if (BaseApplication.isLimitedMode()) {
                return null
            }
            // The DAO is fetched here on the caller's dispatcher, and each query or write below
            // runs inside its own IO switch.
            val tabListDao = ExchangeRoomUtils.getInstance().homeTabListDao()
            val response = withContext(Dispatchers.IO) {
                QueryTabListCoroutine(tabListDao, id, type, extra).invoke()
            }
            // A missing or empty cached list deletes every row for this id and type, then returns
            // null without calling onResult.
            if (response == null || response.datas.isNullOrEmpty()) {
                withContext(Dispatchers.IO) {
                    DeleteTabListCoroutine(tabListDao, id, type).invoke()
                }
                return null
            }
            withContext(Dispatchers.IO) {
                // Each cached item's inHistory flag is refreshed before the list is delivered.
                MarkHistoryCoroutine(response).invoke()
            }
            // When BlankjNetworkUtils.isConnected() is false, the list is still delivered but is not written back through
            // saveRecommendTabs.
            if (!BlankjNetworkUtils.isConnected()) {
                // The cached list is delivered unchanged, with no refresh request made.
                onResult(response)
                return response
            }
            // This finishes before onResult runs, so the delivered list already has any updated
            // pic and update_progress values and has been saved.
            viewModel.saveRecommendTabs(id, response)
            onResult(response)
            return response
        }
    }

    private class QueryTabListCoroutine(
        private val dao: HomeTabListDao,
        private val id: Long,
        private val type: Int,
        private val extra: Long,
    ) {
        /**
         * This is not a suspend function, so callers must run it on IO themselves, as
         * DoHttpRecommendCoroutine does.
         */
        fun invoke(): HomeTabAdapterResponse? = dao.query(id, type, extra)
    }

    private class MarkHistoryCoroutine(
        private val response: HomeTabAdapterResponse,
    ) {
        fun invoke() {
            response.datas?.forEach {
                // This makes one history query per item: inHistory is true when a history row with
                // the same id exists.
                it.inHistory = ExchangeRoomUtils.getInstance().historyDao().query(it.id) != null
            }
        }
    }

    private class DeleteTabListCoroutine(
        private val dao: HomeTabListDao,
        private val id: Long,
        private val type: Int,
    ) {
        fun invoke() {
            // Rows are removed by id and type only, so cached rows with any extra value are
            // dropped.
            dao.delete(id, type)
        }
    }


    /**
     * 是否受限, true 受限， false 不受限
     */
    private fun checkLimitAllowed(abc: Int, ip: Boolean?, limit: LimitContentResponse?): Boolean {
        // The checks run in this order, and the first one that decides wins. abc 0 means
        // restricted.
        if (abc == 0) {
            return true
        }

        // A true isLocationNotDenied setting returns restricted before any server mode is
        // consulted.
        if (AppSettings.getInstance().isLocationNotDenied) {
            return true
        }

        // A mode-5 entry with status false permanently sets the verify-passed flag. A later mode-5
        // entry with status true then returns false, meaning not restricted.
        limit?.data?.firstOrNull { it.mode == 5 }?.let {
            if (it.status) {
                return !AppSettings.getInstance().isVerifyNumPassed
            }
            AppSettings.getInstance().setVerifyNumPassed()
        }

        // ip true means restricted. ip null or false falls through to the mode-1 check.
        if (ip == true) {
            return true
        }

        // A mode-1 entry with status false, or no mode-1 entry, gives not restricted. With status
        // true the SIM decides: an operator code of "12345" gives false, while an empty code gives
        // true.
        val isAllowedMode2 = limit?.data?.firstOrNull { it.mode == 1 }?.let {
            if (!it.status) {
                false
            } else {
                isChinaMainlandSim()
            }
        } ?: false

        return isAllowedMode2
    }

    /**
     * 中国 sim 卡， true
     * 非中国 sim 卡， false
     */
    private fun isChinaMainlandSim(): Boolean {
        val code = getSimOperatorCode()

        // A missing, empty or "null"-text operator code counts as restricted, as if the code
        // matched.
        if (isSimOperatorEmpty(code)) {
            return true
        }
        // Otherwise only a code beginning with "460" returns true.
        return code?.startsWith("460") ?: true
    }

    private fun isSimOperatorEmpty(simOperator: String?): Boolean {
        if (simOperator == null) return true
        // The check is case-insensitive, so "NULL" or "Null" also counts as empty.
        return simOperator == "" || simOperator.lowercase(Locale.US)
            .contains("null")

    }

    private fun getSimOperatorCode(): String? {
        val tm =
            BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Any exception from reading simOperator becomes null, which isChinaMainlandSim then
        // treats as empty.
        return try {
            tm.simOperator
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * This overload reduces every outcome to an UpdateContentResponse with a success flag and msg,
     * or null when the server sent no data.
     */
    private suspend fun checkUpgrade(
        appKey: String, appSecret: String, currentTime: Long
    ): UpdateContentResponse? {

        // When offline, this returns a failed result with the message "无网络" without calling the
        // server.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return UpdateContentResponse().apply {
                this.success = false
                this.msg = "无网络"
            }
        }

        return try {
            // 升级
            val sign: String = SignUtils.sign(
                appKey, appSecret, currentTime, channel
            )!!
            val checkAppRequest = CheckAppRequest(appKey, currentTime, sign)
            // appKey is passed as the first constructor argument of CheckUpgradeCoroutine.
            val responseContent = withContext(
                Dispatchers.IO, CheckUpgradeCoroutine(
                    appKey, this@MainViewModel, checkAppRequest
                )
            )

            val response = decodeResponse(
                responseContent, UpdateResponse::class.java
            )

            // The server's success field is a string, so only the exact text "false" counts as
            // failure here.
            if (response?.success == "false") {
                return UpdateContentResponse().apply {
                    this.success = false
                    this.msg = response.msg
                }
            }

            // A null response or null data returns null; doHttpMain logs that and goes on to the
            // notice request.
            response?.data?.success = true
            response?.data
        } catch (e: Exception) {
            // Exceptions, including a null signature caught by !!, become a failed result carrying
            // the exception message.
            e.printStackTrace()
            UpdateContentResponse().apply {
                this.success = false
                this.msg = e.message
            }
        }
    }


    /**
     * 请求总接口
     * @param success 成功回调
     * @param fail 失败的回调
     */
    fun doHttpMain(
        success: (Int, Boolean, UpdateContentResponse?, NoticeResponse?) -> Unit,
        fail: (String) -> Unit
    ) {
        // Steps run in order: token, limit, limited-mode decision, upgrade or notice (only when
        // not limited), system messages, then success.
        viewModelScope.launch {
            val logInfo = StringBuilder("请求登录，")
            var updateBean: UpdateContentResponse? = null
            try {
                Log.e("打包测试", "开始请求接口...")

                // A token refresh with a non-zero code ends the run through fail, using the server
                // message or a fixed fallback.
                if (!isTokenValid()) {
                    logInfo.append("token过期，")
                    val jwtResponse = updateAndGetToken()
                    Log.e("打包测试", "刷新Token请求成功...")

                    if (jwtResponse.code != 0) {
                        logInfo.append("接口请求失败，无法刷新token。")
                        AnalysisUtils.onEventObject("upgrade", "update_v2_status", logInfo.toString())
                        fail.invoke(jwtResponse.msg ?: "登录验证失败，请检查您的网络链接！")
                        return@launch
                    }else{
                        logInfo.append("刷新token成功。")
                    }

                }

                logInfo.append("请求limit，")
                // This one timestamp signs the limit, upgrade and notice requests.
                val currentTime = serverTimeMillis

                val appKey = appKey
                val appSecret = appSecret

                // This returns the stored record when offline or on an exception. It returns null
                // only when the server answer fails or cannot be decoded, or when offline with
                // nothing stored.
                val limit = getLimitResponse(appKey, appSecret, currentTime)
                Log.e("打包测试", "Limit成功...")

                if (limit == null) {
                    logInfo.append("limit请求失败。")
                    AnalysisUtils.onEventObject("upgrade", "update_v2_status", logInfo.toString())
                    fail.invoke(AppUtils.getStringById(R.string.request_failed))
                    return@launch
                }
                // This is kept for doHttpHomeGenre and getVersionById, which read av from it
                // later.
                limitEntity = limit
                logInfo.append("limit请求成功，")

                // limitedMode holds the restricted flag from checkLimitAllowed. True here also
                // stops saveHomeTab and saveRecommendTabData from writing.
                BaseApplication.limitedMode = checkLimitAllowed(limit.abc, limit.ip, limit.limit)
                Log.e("打包测试", "Limit判断完成...")

                var noticeBean: NoticeResponse? = null

                if (BaseApplication.limitedMode != true) {  //非受限模式才判断更新&通告
                    logInfo.append("影视模式:非受限，")
                    val serverAppVersion =
                        limit.av?.firstOrNull { it.apiType == 1000400000 }
                    val localAppVersion = AppUtils.getVersionCode()
                    val netAppVersion = serverAppVersion?.version?.toIntOrNull() ?: 1

                    logInfo.append("升级检测:线上:" + netAppVersion + " - 本地:" + localAppVersion + "，")
                    val appNeedUpdate = netAppVersion > localAppVersion

                    // The server version is stored whether or not an update is needed.
                    AppSettings.getInstance().setLatestNetAppVersion(netAppVersion)

                    //升级接口
                    if (appNeedUpdate) {
                        logInfo.append("需要升级，")
                        updateBean =
                            checkUpgrade(appKey, appSecret, currentTime)
                        // A failed upgrade result ends the run through fail. A null result
                        // continues as if no upgrade were needed.
                        if (updateBean != null) {
                            if (updateBean.success) {
                                logInfo.append("升级接口正常，")
                            } else {
                                logInfo.append("升级接口报错:" + updateBean.msg + "。")
                                AnalysisUtils.onEventObject(
                                    "upgrade",
                                    "update_v2_status",
                                    logInfo.toString()
                                )
                                fail.invoke(AppUtils.getStringById(R.string.request_failed))
                                return@launch
                            }
                        } else {
                            logInfo.append("升级内容为null，")
                        }
                    } else {
                        logInfo.append("不需要升级。")
                    }

                    //notice接口
                    if (updateBean == null) {
                        Log.e("打包测试", "普通通知接口完成...")
                        noticeBean = getNotice(appKey, appSecret, currentTime)
                        logInfo.append("是否有普通通知:" + (noticeBean != null) + "。")
                    }

                } else {
                    logInfo.append("影视模式:受限，")
                }

                //系统消息拉取接口
                val hasNewMsg = getSystemMsg()
                Log.e("打包测试", "系统消息接口完成...")
                logInfo.append("是否有系统消息:$hasNewMsg，")

                //全部通过
                success.invoke(limit.news, hasNewMsg, updateBean, noticeBean)

            } catch (e: Exception) {
                e.printStackTrace()

                // If an upgrade result was already obtained, an exception still ends in success,
                // with news 0, no new messages and no notice.
                if (updateBean != null) {
                    success.invoke(0, false, updateBean, null)
                } else {
                    fail.invoke(AppUtils.getStringById(R.string.request_failed))
                }

                logInfo.append("**异常报错:" + e.message + "。")
            } finally {
                // The collected log is sent as an analytics event on every exit path.
                AnalysisUtils.onEventObject("upgrade", "update_v2_status", logInfo.toString())
            }
        }
    }

    private suspend fun getLimitResponse(
        appKey: String, appSecret: String, currentTime: Long
    ): LimitEntity? {
        // The stored record is read first so it can be returned when offline or when the request
        // throws.
        var limitEntity: LimitEntity? = ExchangeRoomUtils.getInstance().limitDao().query()

        if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            return limitEntity
        }

        return try {
            // The stored mv and limit.lv are sent, with 0 when absent, both in the signature and
            // as request fields.
            val mapVersion = limitEntity?.mv ?: 0
            val limit = limitEntity?.limit?.lv ?: 0
            val signature = SignUtils.sign(
                mapVersion.toString(),
                limit.toString(),
                appKey,
                appSecret,
                currentTime,
                channel
            )!!
            val limitRequest = LimitRequest(appKey, currentTime, signature).apply {
                this.mv = mapVersion.toString()
                this.lv = limit.toString()
            }

            val responseContent = withContext(
                Dispatchers.IO
            ) {
                RetrofitUtils.getInstance().getApi(
                    Api::class.java
                ).getLimit(
                    buildCommonRequest(
                        limitRequest
                    )
                )
            }

            val response = decodeResponse(
                responseContent, LimitEntity::class.java
            )


            if (response == null || response.success == "false") {
                return null
            }

            // When cc is 1, the stored record is discarded and a database clear is registered, so
            // the response is saved whole.
            if (response.cc == 1) {
                limitEntity = null
                AppUtils.registerDatabaseClear()
            }

            if (limitEntity == null) {
                limitEntity = response
            } else {

                // av and limit are replaced only when present. An mv of -1 keeps the stored value,
                // so a stored 7 stays 7. news, ip and abc are always overwritten.
                response.av?.let { limitEntity.av = it }
                response.limit?.let { limitEntity.limit = it }
                if (response.mv != -1) {
                    limitEntity.mv = response.mv
                }

                limitEntity.news = response.news
                limitEntity.ip = response.ip
                limitEntity.abc = response.abc

            }

            // The merged record is written on IO before it is returned, so later offline starts
            // read it.
            withContext(Dispatchers.IO, SaveLimitCoroutine(limitEntity))

            limitEntity

        } catch (e: Exception) {
            // Signing, network or decoding errors fall back to the stored record, which may be
            // null.
            e.printStackTrace()
            limitEntity
        }
    }

    private suspend fun getNotice(
        appKey: String, appSecret: String, currentTime: Long
    ): NoticeResponse? {
        // When offline, the notice request is skipped and null is returned.
        return if (!NetworkUtils.isNetworkConnected(BaseApplication.getContext())) {
            null
        } else try {
            // The first stored notice's version is sent, or 0 when none is stored.
            val list = ExchangeRoomUtils.getInstance().noticeDao().queryAll()

            var version = 0L

            list?.getOrNull(0)?.let {
                version = it.version
            }

            val signature = SignUtils.sign(
                version, appKey, appSecret, currentTime, channel
            )!!

            val noticeRequest = NoticeRequest(appKey, currentTime, signature).apply {
                this.version = version
            }

            val responseContent = withContext(
                Dispatchers.IO, FetchNoticeCoroutine(
                    appKey, this@MainViewModel, noticeRequest
                )
            )

            // This returns null when the response cannot be decoded, which doHttpMain reports as
            // no notice.
            decodeResponse(
                responseContent, NoticeResponse::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private suspend fun getSystemMsg(): Boolean {

        var response: FetchSystemNewMsgResponse? = null

        try {
            // Errors are swallowed, so the result is false whenever the request fails.
            response = withContext(Dispatchers.IO, CheckNewMsgCoroutine())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return response?.data?.hasNewMsg ?: false
    }

    /**
     * 主界面网络请求拿到 limit后，可以请求分类接口了
     */
    fun doHttpHomeGenre(
        success: (HomeEntity?) -> Unit, fail: (String) -> Unit
    ) {
        // The stored genres are reused only when they match the server's nav version. Otherwise
        // they are re-downloaded, and a download error falls back to the stored row.
        viewModelScope.launch {
            try {
                val versionDao = ExchangeRoomUtils.getInstance().apiVersionDao()
                // With no stored row, the local version defaults to 1 for type 1000400001.
                val localVersionBean =
                    withContext(Dispatchers.IO, QueryNavVersionCoroutine(versionDao)) ?: ApiVersionEntity().apply {
                        version = 1
                        type = 1000400001
                    }

                val localVersion = localVersionBean.version

                // Before doHttpMain has stored a limit, or when the entry is missing or
                // non-numeric, the remote version is 1. On a fresh install both sides are then 1,
                // but no genres are stored, so the download still runs.
                val remoteVersionBean =
                    limitEntity?.av?.find { it.apiType == 1000400001 }
                val remoteVersion =
                    remoteVersionBean?.version?.toLongOrNull() ?: 1L

                val homeGenreDao = ExchangeRoomUtils.getInstance().homeTabDao()
                val localHomeBean = withContext(Dispatchers.IO, QueryLocalHomeCoroutine(homeGenreDao))

                // In limited mode the stored genres are never reused, and the download always
                // runs.
                if (BaseApplication.limitedMode != true && !localHomeBean?.genres.isNullOrEmpty()) {
                    if (remoteVersion == localVersion) {
                        //本地有档案并且与服务器同版本，则不用下了
                        success.invoke(localHomeBean)
                        return@launch
                    }
                }

                //第一次安装默认获取common
                val aoeType = localHomeBean?.aoe ?: "common"

                var homeBean: HomeEntity? = localHomeBean
                try {
                    val appKey = appKey
                    val appSecret = appSecret
                    val time = serverTimeMillis
                    val sign: String =
                        SignUtils.sign(1, aoeType, appKey, appSecret, time, channel)!!

                    val request = HomeRequest(appKey, time, sign).apply {
                        this.abc = 1
                        this.aoe = aoeType
                    }

                    val result = withContext(Dispatchers.IO, FetchHomeCoroutine(this@MainViewModel, request))
                    homeBean = decodeResponse(result, HomeEntity::class.java)



                    // Empty genres or a "false" success string report fail with the server's msg,
                    // and nothing is saved.
                    if (homeBean?.genres.isNullOrEmpty() || homeBean?.success == "false") {
                        fail.invoke(homeBean?.msg ?: AppUtils.getStringById(R.string.request_failed))
                        return@launch
                    }

                    // This saves the downloaded row under aoeType and records remoteVersion in the
                    // version row, so the next call can hit the cache.
                    withContext(Dispatchers.IO, SaveHomeGenreCoroutine(homeBean, aoeType, homeGenreDao, localVersionBean, remoteVersion, versionDao))

                } catch (e: Exception) {
                    // Request or parse errors fall back to the stored row, which may be null, and
                    // still call success.
                    e.printStackTrace()
                    homeBean = localHomeBean
                }

                success.invoke(homeBean)

            } catch (e: Exception) {
                // Failures before the download, such as DAO errors, report fail with the generic
                // request-failed text.
                e.printStackTrace()
                fail.invoke(AppUtils.getStringById(R.string.request_failed))
            }
        }
    }


    /**
     * 请求首页推荐页签数据 - 包含分页
     */
    fun doHttpRecommend(
        versionId: Long,
        pageNum: Int,
        versionCode: Long,
        success: (HomeTabAdapterResponse) -> Unit,
        fail: (String) -> Unit
    ) {
        // pageNum fills the type slot and versionCode the extra slot of DoHttpRecommendCoroutine,
        // so the cache is keyed by versionId, page and version code.
        doBaseHttpCached(
            DoHttpRecommendCoroutine(success, this, versionId, pageNum, versionCode)::invoke, {
                val appKey = appKey
                val currentTime = serverTimeMillis
                val sign: String =
                    SignUtils.sign(pageNum, versionCode, appKey, appSecret, currentTime, channel)!!

                val request = HomeRecommendRequest(appKey, currentTime, sign).apply {
                    this.page = pageNum
                    this.version = versionCode.toString()
                }

                // pageNum goes in as the type argument of FetchRecommendCoroutine, alongside
                // versionId.
                withContext(Dispatchers.IO, FetchRecommendCoroutine(pageNum, this@MainViewModel, request, versionId))
            }, RecommendCallback(fail, versionId, pageNum, success, versionCode, this)
        )
    }

    private fun toCommonVideoEntity(response: HomeListResponse): CommonVideoEntity {
        return CommonVideoEntity().also {
            // adapterType is set to 1. The name, subtitle, id and version are copied from the list
            // response.
            it.adapterType = 1
            it.name = response.name
            it.subtitle = response.sub_name
            it.id = response.id
            it.version = response.version
        }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_DONE = 2
    }

    /**
     * This matches av entries by id, not by apiType. A version of "12" gives 12, while no limit,
     * no match or a non-numeric version gives 0.
     */
    fun getVersionById(versionId: Long) = limitEntity?.av?.find { it.id == versionId }?.version?.toLongOrNull() ?: 0L

    fun saveHomeTab(response: HomeTabAdapterResponse) {
        // In limited mode the tab is not written.
        if (BaseApplication.limitedMode) return
        DbTransactor.transaction {
            ExchangeRoomUtils.getInstance().homeTabListDao().insert(response)
            true
        }
    }

    fun saveRecommendTabData(versionCode: Long, pageNum: Int, datas: ArrayList<CommonVideoEntity>) {
        if (BaseApplication.limitedMode) return
        DbTransactor.transaction {
            ExchangeRoomUtils.getInstance().homeTabListDao().let { dao ->
                dao.query("$versionCode$pageNum")?.run {
                    this.datas = datas
                    dao.update(this)
                }
            }
            true
        }
    }

    /**
     * This is null until doHttpMain gets a limit record, and doHttpHomeGenre and getVersionById
     * read it.
     */
    private var limitEntity: LimitEntity? = null


    private suspend fun updateRecommendItemPicAndProgress(id: Long, tabAdapterResponse: HomeTabAdapterResponse) {

        try {

            // Item ids are collected in list order. An empty list is still sent as an empty JSON
            // array.
            val videoIds = ArrayList<Long>().apply {
                tabAdapterResponse.datas?.forEach {
                    add(it.id)
                }
            }

            // The JSON string goes into the signature only; the request carries videoIds as a
            // list.
            val json = Gson()
                .toJson(videoIds)

            val currentTime = serverTimeMillis
            val sign = SignUtils.sign(
                id, json, appKey, appSecret, currentTime, channel
            )!!

            val homeItemUpdateRequest =
                HomeItemUpdateRequest(appKey, currentTime, sign)
            homeItemUpdateRequest.id = id
            homeItemUpdateRequest.videoIds = videoIds

            val result = withContext(Dispatchers.IO, UpdateHomeItemCoroutine(id, this@MainViewModel, homeItemUpdateRequest))

            val itemUpdateResponse = decodeResponse(result, HomeItemUpdateResponse::class.java)

            // An empty or missing update list returns early, so the response is not saved.
            if (itemUpdateResponse?.data.isNullOrEmpty()) {
                return
            }

            itemUpdateResponse?.data?.forEach {
                tabAdapterResponse.datas?.find { bean -> bean.id == it.id }?.let { localBean ->
                    localBean.isUpdateEpisode =
                        !TextUtils.isEmpty(it.update_progress) && it.update_progress != localBean.update_progress
                    if (localBean.isUpdateEpisode) {
                        localBean.update_progress = it.update_progress
                    }

                    // A changed picture URL is applied only when no cached image exists for the
                    // item, so an image already on disk keeps its old URL.
                    if (!TextUtils.isEmpty(it.pic) && it.pic != localBean.pic) {
                        val cacheFile = withContext(
                            Dispatchers.IO, LoadCacheImageCoroutine(
                                localBean
                            )
                        )
                        if (cacheFile != null) {
                            Logger.logInfo(
                                "GlideTest -> " + localBean.name + " -> " + "本地图片已经缓存成功，无需替换, " + cacheFile.absolutePath
                            )
                        } else {
                            localBean.pic = it.pic
                            Logger.logInfo(
                                "GlideTest -> " + localBean.name + " -> " + "无本地缓存，替换url, " + it.pic
                            )
                        }
                    }
                }
            }
            // The whole response, with its changed items, is saved after every item has been
            // checked.
            withContext(Dispatchers.IO, SaveHomeTabCoroutine(tabAdapterResponse))
        }
        catch (e: Exception) {
            // Errors are swallowed, so the caller still delivers the list with whatever changes
            // were made before the failure.
            e.printStackTrace()
        }
    }

    /** The name MainActivity starts the startup requests by. */
    fun requestHomeData(
        success: (Int, Boolean, UpdateContentResponse?, NoticeResponse?) -> Unit,
        fail: (String) -> Unit
    ) = doHttpMain(success, fail)

    /** The caption item that heads one list of a home tab page. */
    fun createCaption(response: HomeListResponse): CommonVideoEntity = toCommonVideoEntity(response)

    /**
     * Exceptions thrown by block are printed and go no further, so the caller gets no failure
     * signal.
     */
    private fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The caught exception is passed to failed after printing, and the coroutine ends there.
     */
    private fun launchUI(success: suspend CoroutineScope.() -> Unit, failed: (Throwable) -> Unit) =
        viewModelScope.launch {
            try {
                success()
            } catch (e: Exception) {
                e.printStackTrace()
                failed(e)
            }
        }

    // The helper objects below are handed to withContext as they are; each runs its invoke() on
    // the given dispatcher.
    private suspend fun withContext(context: CoroutineContext, task: CheckUpgradeCoroutine) =
        kotlinx.coroutines.withContext(context) { task.invoke() }

    /**
     * This returns the stored nav row or null; doHttpMain's genre path supplies a default entity
     * when it is null.
     */
    private suspend fun withContext(context: CoroutineContext, task: QueryNavVersionCoroutine) =
        kotlinx.coroutines.withContext(context) { task.invoke() }

    private suspend fun withContext(context: CoroutineContext, task: QueryLocalHomeCoroutine) =
        kotlinx.coroutines.withContext(context) { task.invoke() }

    private suspend fun withContext(context: CoroutineContext, task: FetchHomeCoroutine) =
        kotlinx.coroutines.withContext(context) { task.invoke() }

    /**
     * This returns Unit, so it is used only for its writes.
     */
    private suspend fun withContext(context: CoroutineContext, task: SaveHomeGenreCoroutine) =
        kotlinx.coroutines.withContext(context) { task.invoke() }

    private suspend fun withContext(context: CoroutineContext, task: FetchRecommendCoroutine) =
        kotlinx.coroutines.withContext(context) { task.invoke() }
}
