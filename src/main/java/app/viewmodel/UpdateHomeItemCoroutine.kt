package app.viewmodel

import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.common.CommonResponse
import com.taldazo.note18.network.request.HomeItemUpdateRequest

suspend fun updateHomeItemData(
    mainGenreId: Long,
    viewModel: MainViewModel,
    request: HomeItemUpdateRequest
): CommonResponse {
    // mainGenreId is sent on its own, beside the body wrapped by buildCommonRequest.
    return RetrofitUtils.getInstance().getApi(Api::class.java)
        .getHomeItemUpdate(mainGenreId, viewModel.buildCommonRequest(request))
}
