/*
 * Fetches a notice of the given type and wraps that call as a suspend block for withContext.
 * MainViewModel's buildCommonRequest wraps the NoticeRequest into the common body before the
 * shared Retrofit Api sends it.
 */
package app.viewmodel

import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.common.CommonResponse
import com.taldazo.note18.network.request.NoticeRequest
import kotlinx.coroutines.CoroutineScope

suspend fun fetchNoticeData(
    type: String,
    viewModel: MainViewModel,
    request: NoticeRequest
): CommonResponse? {
    // The view model is only used here to build the request body, so the block depends on no other
    // view model state.
    return RetrofitUtils.getInstance().getApi(Api::class.java).getNotice(
        type,
        viewModel.buildCommonRequest(request)
    )
}

/** The block MainViewModel hands to withContext to fetch the notice. */
fun FetchNoticeCoroutine(
    type: String,
    viewModel: MainViewModel,
    request: NoticeRequest
): suspend CoroutineScope.() -> CommonResponse? = { fetchNoticeData(type, viewModel, request) }
