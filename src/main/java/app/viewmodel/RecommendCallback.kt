/*
 * Turns a home recommendation response into one flat adapter list. An optional carousel entry
 * comes first, then each group's caption from the view model followed by its videos, each flagged
 * by a watch-history lookup. When list data exists, the page is stored through saveHomeTab before
 * onResult receives it.
 */
package app.viewmodel

import app.util.AppUtils
import com.taldazo.note18.R
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.response.HomeRecommendResponse
import com.taldazo.note18.network.response.HomeTabAdapterResponse

class RecommendCallback(
    private val onError: (String) -> Unit,
    private val genreId: Long,
    private val page: Int,
    private val onResult: (HomeTabAdapterResponse) -> Unit,
    private val version: Long,
    private val viewModel: MainViewModel
) : OnRetrofitResultListener<HomeRecommendResponse> {

    override fun onSuccess(t: HomeRecommendResponse) {
        // A response with neither carousel nor list data goes to onError and produces no result.
        if (t.carousel.isNullOrEmpty() && t.data.isNullOrEmpty()) {
            onError(AppUtils.getStringById(R.string.no_data))
            return
        }

        val result = HomeTabAdapterResponse().apply {
            // The key is genreId and page joined as text, so genreId 12 and page 3 give "123".
            adapterKey = "${this@RecommendCallback.genreId}${this@RecommendCallback.page}"
            genreId = this@RecommendCallback.genreId
            datas = arrayListOf()
        }

        // 添加轮播图
        if (!t.carousel.isNullOrEmpty()) {
            result.datas?.add(0, CommonVideoEntity().apply {
                adapterType = 0
                carousel = t.carousel
            })
        }

        // 处理列表
        if (!t.data.isNullOrEmpty()) {
            t.data?.forEach { listItem ->
                if (listItem.data?.isEmpty() == true) {
                    // Only a group whose data is an empty list is skipped; a group with null data
                    // still gets its caption but no videos.
                    return@forEach
                }

                result.datas?.add(viewModel.createCaption(listItem))
                listItem.data?.forEach { video ->
                    video.inHistory = ExchangeRoomUtils.getInstance().historyDao()
                        .query(video.id) != null
                    video.adapterType = 2
                    result.datas?.add(video)
                }
            }
            // 保存
            result.page = this@RecommendCallback.page
            result.version = this@RecommendCallback.version
            result.nextVersion = t.version
            viewModel.saveHomeTab(result)
        }
        // A carousel-only result still reaches onResult but is not saved.
        onResult.invoke(result)
    }

    override fun onFailed(msg: String) {
        onError(msg)
    }
}
