package app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.W_2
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

class MainViewModel : BaseViewModel() {
    val checkUpdateLiveData = MutableLiveData<CommonResponse?>()

    //获取版本更新信息
    fun checkUpgrade(channelId: String, checkAppRequest: CheckAppRequest) {
        launchUI {
            val response = withContext(Dispatchers.IO) {
                CheckUpgradeCoroutine(channelId, this@MainViewModel, checkAppRequest).invoke()
            }
            // postValue is used so the result reaches observers through the main thread, even if
            // the response is null.
            checkUpdateLiveData.postValue(response)
        }
    }

    //更新首页分类
    fun doHttpHomeGenre(onOk: () -> Unit, onFail: () -> Unit) {
        launchUI(
            success = {
                val homeGenreDao = ExchangeRoomUtils.getInstance().homeGenreDao()
                val apiVersionDao = ExchangeRoomUtils.getInstance().apiVersionDao()
                val nav = Ref.ObjectRef<ApiVersionEntity>().apply {
                    element = withContext(Dispatchers.IO) { QueryNavVersionCoroutine(apiVersionDao).invoke() }
                }
                val localHomeModel = Ref.ObjectRef<HomeEntity>().apply {
                    element = withContext(Dispatchers.IO) { QueryLocalHomeCoroutine(homeGenreDao).invoke() }
                }
                val response = withContext(Dispatchers.IO) {
                    val request = HomeRequest()
                    FetchHomeCoroutine(this@MainViewModel, request).invoke()
                }
                val aoe = response.data
                if (aoe == null || nav.element == null) {
                    onOk.invoke()
                    return@launchUI
                }
                withContext(Dispatchers.IO) {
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
        // Two independent coroutines start here with no ordering between them: this one reads the
        // cached tab list, the next one requests the same id and type from the network.
        launchUI(
            block = {
                val mLastModifiedTime = System.currentTimeMillis()
                DoHttpRecommendCoroutine(block, this@MainViewModel, id, type, mLastModifiedTime).invoke()
            }
        )
        // The response of this request is not passed to block; only the cached path above calls
        // it.
        launchUI(
            block = {
                withContext(Dispatchers.IO) {
                    FetchRecommendCoroutine(type, this@MainViewModel, HomeRecommendRequest(), id).invoke()
                }
            }
        )
    }

    //保存推荐列表
    private suspend fun saveRecommendTabs(id: Long, response: HomeTabAdapterResponse) {
        // DAO writes run on the IO dispatcher so the main thread is never blocked.
        withContext(Dispatchers.IO) {
            ExchangeRoomUtils.getInstance().homeTabListDao().refresh(id, response)
        }
    }

    private class CheckUpgradeCoroutine(
        private val channelId: String,
        private val viewModel: MainViewModel,
        private val request: CheckAppRequest,
    ) {
        suspend fun invoke(): CommonResponse {
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            val commonRequest = viewModel.buildCommonRequest(request)
            return api.getUpdate(channelId, commonRequest)
        }
    }

    private class QueryNavVersionCoroutine(
        private val dao: ApiVersionDao,
    ) {
        /**
         * Reads the same version row that SaveHomeGenreCoroutine later updates and inserts back.
         */
        suspend fun invoke(): ApiVersionEntity? = dao.query(1000400001)
    }

    private class QueryLocalHomeCoroutine(
        private val dao: HomeGenreDao,
    ) {
        suspend fun invoke(): HomeEntity? = dao.query()
    }

    private class FetchHomeCoroutine(
        private val viewModel: MainViewModel,
        private val request: HomeRequest,
    ) {
        suspend fun invoke(): CommonResponse {
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            val commonRequest = viewModel.buildCommonRequest(request)
            return api.getHome(commonRequest)
        }
    }

    private class SaveHomeGenreCoroutine(
        private val homeRef: Ref.ObjectRef<HomeEntity>,
        private val aoe: String,
        private val homeGenreDao: HomeGenreDao,
        private val apiVersionRef: Ref.ObjectRef<ApiVersionEntity>,
        private val version: Long,
        private val apiVersionDao: ApiVersionDao,
    ) {
        suspend fun invoke() {
            homeRef.element?.aoe = aoe
            // Setting _id to 0 before insert leaves the key choice to the database instead of
            // reusing the old row's id.
            homeRef.element?._id = 0L
            homeGenreDao.insert(homeRef.element)
            val apiVersion = apiVersionRef.element!!
            // The version stored is the save time in milliseconds from doHttpHomeGenre, not a
            // value from the server.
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
        suspend fun invoke(): CommonResponse {
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            val commonRequest = viewModel.buildCommonRequest(request)
            // Before init is done the plain endpoint is used; afterwards the genuine one, with the
            // same type, request and id.
            return if (BaseApplication.isInitDone()) {
                api.getGenuineRecommend(type, commonRequest, id)
            } else {
                api.getRecommend(type, commonRequest, id)
            }
        }
    }

    private class DoHttpRecommendCoroutine(
        private val onResult: (HomeTabAdapterResponse) -> Unit,
        private val viewModel: MainViewModel,
        private val id: Long,
        private val type: Int,
        private val extra: Long,
    ) {
        suspend fun invoke(): HomeTabAdapterResponse? {
            // Once the app has finished init, the cache is skipped and onResult is never called
            // from here; FetchRecommendCoroutine then uses the genuine endpoint.
            if (BaseApplication.isInitDone()) {
                return null
            }
            val tabListDao = ExchangeRoomUtils.getInstance().homeTabListDao()
            val response = withContext(Dispatchers.IO) {
                QueryTabListCoroutine(tabListDao, id, type, extra).invoke()
            }
            // An empty or missing cached list deletes the stored rows for this id and type, and
            // onResult is not called.
            if (response == null || response.datas.isNullOrEmpty()) {
                withContext(Dispatchers.IO) {
                    DeleteTabListCoroutine(tabListDao, id, type).invoke()
                }
                return null
            }
            withContext(Dispatchers.IO) {
                // Each item's inHistory flag is set before the caller sees the list, so the UI can
                // mark items already in history.
                MarkHistoryCoroutine(response).invoke()
            }
            // When W_2.L() is false, the list is still delivered but is not written back through
            // saveRecommendTabs.
            if (!W_2.L()) {
                onResult(response)
                return response
            }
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
        fun invoke(): HomeTabAdapterResponse? = dao.query(id, type, extra)
    }

    private class MarkHistoryCoroutine(
        private val response: HomeTabAdapterResponse,
    ) {
        fun invoke() {
            response.datas?.forEach {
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
            dao.delete(id, type)
        }
    }
}
