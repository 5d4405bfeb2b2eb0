package app.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.util.AppSettings
import app.util.DbTransactor
import app.util.SignUtils
import app.util.ToastUtils2
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.HotSearchEntity
import com.taldazo.note18.db.entity.SearchKeyEntity
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.base.BaseRequest
import com.taldazo.note18.network.request.SearchRequest
import com.taldazo.note18.network.request.VerifyRequest
import com.taldazo.note18.network.response.SearchResultResponse
import com.taldazo.note18.network.response.UpdateHistoryEvent
import com.taldazo.note18.network.response.VerifyModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * Holds the search screen's logic: keyword history kept in the local database, the hot-search
 * list, keyword search and keyword verification. Each operation reports back through success and
 * fail callbacks instead of observable state.
 */
class SearchViewModel : BaseViewModel() {

    /**
     * Reads the keyword history on the IO dispatcher. Before reading, it trims the table so it
     * never keeps more than ten rows, then returns at most ten keywords.
     */
    fun getHistorySearchList(success: (ArrayList<String>) -> Unit, fail: (String) -> Unit) {
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                val searchKeyDao = ExchangeRoomUtils.getInstance().searchKeyDao()
                val count = searchKeyDao.queryKeywordsCount()
                // keep only the ten most recent keywords
                if (count > 10) searchKeyDao.deleteBatch((count - 10).toInt())
                searchKeyDao.queryKeywordsLimit(10) as ArrayList<String>?
            }
            // A null cast result and an empty list both go to fail, so success never receives an
            // empty list.
            if (list.isNullOrEmpty()) fail("当前未搜索过视频！")
            else success(list)
        }
    }

    /**
     * The first lambda serves cached data and the second builds the signed network call. The
     * listener stores the fetched entity, so success can be called once with the cached entity and
     * again with the fresh one.
     */
    fun getHotSearch(success: (HotSearchEntity) -> Unit, fail: (String) -> Unit) {
        doBaseHttpCached({
            val versionResponse = withContext(Dispatchers.IO) {
                getVersion(1000400004)
            }
            // When the version check reports an upgrade, the lambda returns null before the cache
            // is read or cleared. The value passed to getVersion is used as given.
            if (versionResponse.isUpgrade) return@doBaseHttpCached null
            val cache = withContext(Dispatchers.IO) {
                ExchangeRoomUtils.getInstance().hotSearchDao().query()
            }
            // When nothing is cached, the table is still cleared so that the later insert starts
            // from an empty table.
            if (cache != null) {
                success.invoke(cache)
            } else {
                withContext(Dispatchers.IO) {
                    ExchangeRoomUtils.getInstance().hotSearchDao().delete()
                }
            }
            cache
        }, {
            val productKey = getProductKey()
            val timestamp = getTimestamp()
            // The same timestamp is signed and sent in the request, so the signature and the
            // request fields match.
            val sign = SignUtils.sign(productKey, getAppKey(), timestamp, getAppSecret())!!
            val request = BaseRequest(productKey, timestamp, sign)
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            api.getHotSearch(productKey, toCommonRequest(request))
        }, object : OnRetrofitResultListener<HotSearchEntity> {
            override fun onSuccess(t: HotSearchEntity) {
                // Delete and insert run in one transaction, so the table is never left empty
                // between the two steps. The 1 is only the transaction block's return value.
                DbTransactor.runInTransaction {
                    ExchangeRoomUtils.getInstance().hotSearchDao().run {
                        delete()
                        insert(t)
                        return@runInTransaction 1
                    }
                }
                success.invoke(t)
            }

            override fun onFailed(msg: String) {
                fail.invoke(msg)
            }
        })
    }

    /**
     * There are two paths. When the app is initialized and location is denied, the keyword is
     * first sent for verification. A passed check returns a placeholder response instead of
     * results. A failed check falls through to the normal paged search.
     */
    fun getSearchResult(
        content: String,
        page: Int,
        success: (SearchResultResponse) -> Unit,
        fail: (String) -> Unit
    ) {
        // The && short-circuits, so AppSettings is only read after BaseApplication reports it is
        // initialized.
        if (BaseApplication.isInitialized() && AppSettings.getInstance().isLocationDenied) {
            verifyApp(content) { result ->
                if (result) {
                    ToastUtils2.showToast(
                        BaseApplication.getAppContext(),
                        "解锁成功，可以正常观看了！"
                    )
                    // Marks verification as passed before the placeholder response reaches the
                    // caller.
                    AppSettings.getInstance().setVerifyNumPassed()
                    // This response holds only the verifyApp flag, so callers must check it before
                    // reading any search results.
                    success.invoke(
                        SearchResultResponse().apply {
                            verifyApp = true
                        }
                    )
                } else {
                    // verifyApp maps network failures to false, so an error during verification
                    // also leads to a normal search here.
                    doBaseHttp({
                        val productKey = getProductKey()
                        val timestamp = getTimestamp()
                        // The signature covers the keyword, the literals 0 and 10, the page and
                        // the credentials in this order. Changing any of these must be matched
                        // where the request is built.
                        val sign = SignUtils.sign(
                            content, 0, page, 10, productKey, getAppKey(), timestamp, getAppSecret()
                        )!!
                        val request = SearchRequest(productKey, timestamp, sign)
                        request.keyword = content
                        request.page = page
                        request.keyword = content
                        withContext(Dispatchers.IO) {
                            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
                            api.getSearch(toCommonRequest(request))
                        }
                    }, object : OnRetrofitResultListener<SearchResultResponse> {
                        override fun onSuccess(t: SearchResultResponse) {
                            success.invoke(t)
                        }

                        override fun onFailed(msg: String) {
                            fail.invoke(msg)
                        }
                    })
                }
            }
        } else {
            // This is the same request as the fallback branch above, so changes must be made in
            // both places.
            doBaseHttp({
                val productKey = getProductKey()
                val timestamp = getTimestamp()
                val sign = SignUtils.sign(
                    content, 0, page, 10, productKey, getAppKey(), timestamp, getAppSecret()
                )!!
                val request = SearchRequest(productKey, timestamp, sign)
                request.keyword = content
                request.page = page
                request.keyword = content
                withContext(Dispatchers.IO) {
                    val api = RetrofitUtils.getInstance().getApi(Api::class.java)
                    api.getSearch(toCommonRequest(request))
                }
            }, object : OnRetrofitResultListener<SearchResultResponse> {
                override fun onSuccess(t: SearchResultResponse) {
                    success.invoke(t)
                }

                override fun onFailed(msg: String) {
                    fail.invoke(msg)
                }
            })
        }
    }

    /**
     * Blank or whitespace-only input is ignored, but the stored keyword is kept untrimmed. The old
     * row is deleted first, so searching "cat" twice leaves one row carrying the newer timestamp.
     */
    fun insertHistory(content: String) {
        if (TextUtils.isEmpty(content.trim())) return
        doAsync({
            ExchangeRoomUtils.getInstance().searchKeyDao().run {
                delete(content)
                insert(SearchKeyEntity().also {
                    it.keywords = content
                    it.timestamp = System.currentTimeMillis()
                })
            }
            return@doAsync 1
        }, {
            //dp结束
            DbTransactor.postDelayed(500L) {
                EventBus.getDefault().post(UpdateHistoryEvent())
            }
        }, {
            //dp失败
        })
    }

    /**
     * Signs the keyword together with the credentials and sends it for verification. On success
     * the callback receives the server's data flag. On any failure it receives false, so a
     * rejection and a network error look the same to callers.
     */
    fun verifyApp(content: String, callback: (result: Boolean) -> Unit) {
        doBaseHttp({
            val productKey = getProductKey()
            val timestamp = getTimestamp()
            val sign = SignUtils.sign(content, productKey, getAppKey(), timestamp, getAppSecret())
            val request = VerifyRequest(content, productKey, timestamp, sign!!)
            val api = RetrofitUtils.getInstance().getApi(Api::class.java)
            api.verifyApp(toCommonRequest(request))
        }, object : OnRetrofitResultListener<VerifyModel> {
            override fun onSuccess(t: VerifyModel) {
                callback(t.data)
            }

            override fun onFailed(msg: String) {
                callback(false)
            }
        })
    }

    /**
     * Clears all stored keywords in the background. Both completion callbacks are empty and no
     * UpdateHistoryEvent is posted, so the UI has to refresh its own list.
     */
    fun deleteSearchHistory() {
        doAsync({
            ExchangeRoomUtils.getInstance().searchKeyDao().deleteAll()
            1
        }, {
        }, {
        })
    }

}
