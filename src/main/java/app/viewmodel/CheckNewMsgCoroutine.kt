/*
 * Asks the server whether new system messages exist and wraps that call as a suspend block for
 * withContext. The shared Retrofit Api gets a fixed URL plus the app's source tag and channel
 * value.
 */
package app.viewmodel

import app.util.AppUtils
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.response.FetchSystemNewMsgResponse
import kotlinx.coroutines.CoroutineScope

suspend fun checkNewMsgData(): FetchSystemNewMsgResponse? {
    val sourceTag = AppUtils.getSourceTag()
    // The response is nullable, so callers must handle a null result as well as a filled one.
    return RetrofitUtils.getInstance()
        .getApi(Api::class.java)
        .hasNewMsg(
            "http://msg.example/hasnewmsg?platform=mobile-android", sourceTag,
            AppUtils.getChannelValue()
        )
}

/** The block MainViewModel hands to withContext to ask for new system messages. */
fun CheckNewMsgCoroutine(): suspend CoroutineScope.() -> FetchSystemNewMsgResponse? = { checkNewMsgData() }
