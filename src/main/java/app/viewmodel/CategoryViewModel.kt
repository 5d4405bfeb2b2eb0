/*
 * Supplies category screen data: genre tabs read from the local Room home-tab table, tag and year
 * filter rows for a genre, and paged album lists. Network requests are signed with the app key,
 * secret, server time and channel id from the base class, then sent through the Retrofit Api on
 * the IO dispatcher. Tag results are cached per genre id and album pages per filter key for the
 * life of this view model.
 */
package app.viewmodel

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import app.util.Logger
import app.util.SignUtils
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.request.CategoryContentRequest
import com.taldazo.note18.network.request.CategoryTagRequest
import com.taldazo.note18.network.response.CategorySearchResponse
import com.taldazo.note18.network.response.CategorySearchResultResponse
import com.taldazo.note18.network.response.CategorySearchResultResponse.AlbumResponse
import com.taldazo.note18.network.response.CategorySearchTagResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryViewModel : BaseViewModel() {
    /**
     * Keyed by genre id. getCategoryTag fills it with a SparseArray and stores only responses that
     * have already been split into tags and years.
     */
    val tagCache: MutableLiveData<SparseArray<CategorySearchResponse>> by lazy { createCache() }
    private fun createCache(): MutableLiveData<SparseArray<CategorySearchResponse>> {
        return MutableLiveData()
    }

    /**
     * A group whose classes value equals this becomes the tag row. Any other group becomes the
     * year row.
     */
    private val allClassesId = 1

    /**
     * Holds album pages keyed by "classesId_tagId_yearId_page". The map is created on the first
     * getCategoryList call.
     */
    private val albumCache = MutableLiveData<HashMap<String, AlbumResponse>>()

    fun loadGenres( success: (ArrayList<CategorySearchTagResponse>?) -> Unit,fail: () -> Unit) {
        doAsync({
            val entity = withContext(Dispatchers.IO) { ExchangeRoomUtils.getInstance().homeTabDao().query() }
            // Entries with genre_id 0 are dropped. If none remain, or the row or its genres are
            // missing, the block yields null rather than an empty list.
            val list = entity?.genres?.filter { it.genre_id != 0 }
            if (!list.isNullOrEmpty()) {
                 val list_ = ArrayList<CategorySearchTagResponse>()
                for (it in list) {
                    list_.add(CategorySearchTagResponse().apply {
                        name = it.name
                        id = it.genre_id
                    })
                }
                // The first genre starts selected so the tab row has a default.
                list_.firstOrNull()?.isSelected = true
                list_
            } else null
        },success,fail)
    }



    /**
     * 获取分类分集列表
     */
    fun getCategoryList(
        classesId: Int,
        tagId: Int,
        yearId: Int,
        page: Int,
        success: (AlbumResponse) -> Unit,
        fail: (String) -> Unit
    ) {
        Logger.logInfo("classesId:$classesId, tagId:$tagId, yearId:$yearId, page:$page")
        // For example, classesId 3, tagId 0, yearId 2 and page 1 give "3_0_2_1", so each filter
        // combination and page is cached separately.
        val cacheKey = "${classesId}_${tagId}_${yearId}_$page"
        doBaseHttpCached({
            // The first call only creates the map and returns null. Later calls pass a cached
            // album straight to success and return it, or return null when the key is absent.
            return@doBaseHttpCached if (albumCache.value == null) {
                albumCache.value = HashMap()
                null
            } else {
                albumCache.value?.get(cacheKey)?.apply {
                    success(this)
                }
            }
        }, {
            val token = this.getAppKey()
            val time = this.getServerTimeMillis()
            // The page size 24 is signed here and also sent as pageSize below.
            val sign = SignUtils.sign(
                classesId,
                tagId,
                yearId, page,
                24,
                token,
                this.getAppSecret(),
                time, this.getChannelId()
            )
            val requestBody = CategoryContentRequest(token, time, sign)
            requestBody.genreId = classesId
            requestBody.feature = tagId
            requestBody.year = yearId
            requestBody.page = page
            requestBody.genreId = classesId
            requestBody.pageSize =24
            withContext(Dispatchers.IO) {
                val api =
                    RetrofitUtils.getInstance().getApi(Api::class.java)
                api.getCategoryList(classesId, buildCommonRequest(requestBody))
            }
        }, object : OnRetrofitResultListener<CategorySearchResultResponse> {
            override fun onSuccess(data: CategorySearchResultResponse) {
                // A response without an album is reported as a failure and is not cached.
                if (data.album == null) {
                    fail(AppUtils.getStringById(com.taldazo.note18.R.string.K))
                } else {
                    // Only successful albums are cached, so a failed page is requested again on
                    // the next call.
                    albumCache.value?.put(cacheKey, data.album!!)
                    success(data.album!!)
                }
            }

            override fun onFailed(msg: String) {
                fail(msg)
            }
        })
    }

    /**
     * 获取分类标签
     */
    fun getCategoryTag(
        genreId: Int,
        success: (CategorySearchResponse) -> Unit,
        fail: (String) -> Unit
    ) {
        // viewModelScope runs on the main thread, so tagCache.value can be assigned directly.
        viewModelScope.launch {
            try {
                if (tagCache.value == null) {
                    tagCache.value = SparseArray()
                }
                val categorySearch = tagCache.value?.get(genreId, null)
                // A cached entry is reused only when its tags or years list is non-empty. If both
                // are empty, a fresh request is made.
                if (categorySearch != null && !(categorySearch.tags.isNullOrEmpty() && categorySearch.years.isNullOrEmpty())) {
                    success(categorySearch)
                    return@launch
                }
                val token = this@CategoryViewModel.getAppKey()
                val time = this@CategoryViewModel.getServerTimeMillis()
                val sign = SignUtils.sign(genreId, token, this@CategoryViewModel.getAppSecret(), time, this@CategoryViewModel.getChannelId())
                val busSearchTagRequest = CategoryTagRequest(token, time, sign)
                busSearchTagRequest.genreId = genreId
                val json = withContext(Dispatchers.IO) {
                    val api = RetrofitUtils.getInstance().getApi(
                        Api::class.java
                    )
                    api.getSearchTag(genreId, buildCommonRequest(busSearchTagRequest))
                }
                val responseData = decodeResponse(json, CategorySearchResponse::class.java)
                if (responseData != null && !responseData.data.isNullOrEmpty()) {
                    // Each group becomes one row: its own name and id come first, followed by its
                    // children. When several groups share a type, the last one processed fills
                    // tags or years.
                    responseData.data?.forEach { classes ->
                        val list = ArrayList<CategorySearchTagResponse>()
                        list.add(CategorySearchTagResponse().apply {
                            name = classes.name
                            id = classes.id
                        })
                        val size = classes.data?.size ?: 0
                        classes.data?.forEach {
                            list.add(CategorySearchTagResponse().apply {
                                name = it.name
                                id = it.id
                            })
                        }
                        if (classes.classes == allClassesId) {
                            list.firstOrNull()?.isSelected = true
                            responseData.tags = list
                        } else {
                            // A year row headed by this fixed label selects its first child
                            // instead. With two children [A, B], the list is [label, A, B] and
                            // index 1 (A) is selected; with a single child, the header stays
                            // selected.
                            if (list.firstOrNull()?.name == "全部年份") {
                                if (size >= 2) {
                                    list[1].isSelected = true
                                } else {
                                    list.firstOrNull()?.isSelected = true
                                }
                            } else {
                                list.firstOrNull()?.isSelected = true
                            }
                            responseData.years = list
                        }
                    }
                    // The raw groups are cleared before caching, so the stored response keeps only
                    // the derived tags and years.
                    responseData.data = null
                    tagCache.value?.put(genreId, responseData)
                    success(responseData)
                } else {
                    fail(AppUtils.getStringById(com.taldazo.note18.R.string.K))
                }
            } catch (e: Exception) {
                e.printStackTrace()
                fail(AppUtils.getStringById(com.taldazo.note18.R.string.K))
            }
        }
    }
    /**
     * Does the same Room lookup and mapping as loadGenres, but suspends for the caller and leaves
     * every entry unselected.
     */
    suspend fun getGenreList(): ArrayList<CategorySearchTagResponse>? {
        val entity = withContext(Dispatchers.IO) { ExchangeRoomUtils.getInstance().homeTabDao().query() }
        val list = entity?.genres?.filter { it.genre_id != 0 }
        if (!list.isNullOrEmpty()) {
            val list_ = ArrayList<CategorySearchTagResponse>()
            for (it in list) {
                list_.add(CategorySearchTagResponse().apply {
                    name = it.name
                    id = it.genre_id
                })
            }
            return list_
        }
        return null
    }
}
