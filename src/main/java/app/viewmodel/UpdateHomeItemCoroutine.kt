/*
 * Asks the server for updated items of one main genre tab and wraps that call as a suspend block
 * for withContext. The request goes through MainViewModel's buildCommonRequest before the shared
 * Retrofit Api sends it with the genre id.
 */
package app.viewmodel

import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.common.CommonResponse
import com.taldazo.note18.network.request.HomeItemUpdateRequest
import kotlinx.coroutines.CoroutineScope

suspend fun updateHomeItemData(
    mainGenreId: Long,
    viewModel: MainViewModel,
    request: HomeItemUpdateRequest
): CommonResponse? {
    return RetrofitUtils.getInstance().getApi(Api::class.java)
        .getHomeItemUpdate(mainGenreId, viewModel.buildCommonRequest(request))
}

/** The block MainViewModel hands to withContext to ask for a tab's updated items. */
fun UpdateHomeItemCoroutine(
    mainGenreId: Long,
    viewModel: MainViewModel,
    request: HomeItemUpdateRequest
): suspend CoroutineScope.() -> CommonResponse? = { updateHomeItemData(mainGenreId, viewModel, request) }
