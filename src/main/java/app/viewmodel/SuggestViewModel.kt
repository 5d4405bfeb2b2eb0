/*
 * Sends user feedback and system-message read receipts to a feedback endpoint, fetches the
 * suggestion list, and polls for new system messages, all on the view model's scope. Each request
 * except the poll goes through the inherited doAsync, called with a request block, a success block
 * and a failure block. The poll launches its own coroutine and reports false on any exception.
 * Feedback and read receipts send the same device and version fields, differing only in msg and in
 * location versus news_id. Results reach callers only through the callbacks they pass.
 */
package app.viewmodel

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.util.AppUtils
import app.util.UserStore
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.response.SuggestDetailInfoResponse
import com.taldazo.note18.network.response.SuggestResponse
import com.taldazo.note18.network.response.SystemDetailInfoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SuggestViewModel : BaseViewModel() {

    fun postFeedback(
            text: String,
            success: (suggestDetailInfoResponse: SuggestDetailInfoResponse) -> Unit,
            fail: () -> Unit) {
        doAsync({
            val feedbackMap: MutableMap<String, String> = HashMap()
            feedbackMap["device_id"] = AppUtils.getSourceTag()
            feedbackMap["platform"] = "mobile-android"
            feedbackMap["version_number"] = AppUtils.getVersionCode().toString()
            feedbackMap["version_code"] = AppUtils.getVersionName()
            feedbackMap["msg"] = text
            feedbackMap["channel"] = AppUtils.getChannelValue()
            feedbackMap["action_date"] = System.currentTimeMillis().toString()
            feedbackMap["location"] =
                    UserStore.getInstance().isLocationDenied().toString()
            RetrofitUtils.getInstance().getApi(Api::class.java)
                    .postFeedback(feedbackMap)
        }, {
            // The success block ignores the server reply and builds a local record from the sent
            // text, with actionDate in seconds (millis / 1000) although action_date was sent in
            // milliseconds, and roleId fixed to 1.
            val suggestDetailInfoResponse = SuggestDetailInfoResponse()
            suggestDetailInfoResponse.msg = text
            suggestDetailInfoResponse.actionDate = System.currentTimeMillis() / 1000
            suggestDetailInfoResponse.roleId = 1
            success.invoke(suggestDetailInfoResponse)
        }, {
            fail.invoke()
        })
    }

    /**
     * Success and failure blocks are empty, so the caller never learns whether the read receipt
     * was sent.
     */
    fun requestSendSystemMsgRead(sysmsg: SystemDetailInfoResponse) {
        doAsync({
            val feedbackMap: MutableMap<String, String> = HashMap()
            feedbackMap["device_id"] = AppUtils.getSourceTag()
            feedbackMap["platform"] = "mobile-android"
            feedbackMap["version_number"] = AppUtils.getVersionCode().toString()
            feedbackMap["version_code"] = AppUtils.getVersionName()
            // The !! throws if the message content is null.
            feedbackMap["msg"] = sysmsg.content!!
            feedbackMap["channel"] = AppUtils.getChannelValue()
            feedbackMap["action_date"] = System.currentTimeMillis().toString()
            feedbackMap["news_id"] = sysmsg.id.toString()
            RetrofitUtils.getInstance().getApi(Api::class.java)
                    .postFeedback(feedbackMap)
        }, {}, {})
    }

    fun getSuggestInfo(success: (SuggestResponse) -> Unit, fail: () -> Unit) {
        doAsync({
            // Unlike the other requests, this one switches to Dispatchers.IO explicitly.
            withContext(Dispatchers.IO) {
                RetrofitUtils.getInstance().getApi(Api::class.java)
                        .getSuggestInfoList(AppUtils.getSourceTag(),
                                "mobile-android",
                                System.currentTimeMillis(),
                                AppUtils.getChannelValue())
            }
        }, { result ->
            success.invoke(result)
        }, {
            fail.invoke()
        })
    }

    fun hasNewSystemMsg(complete: (Boolean) -> Unit) {
        val sourceTag: String = AppUtils.getSourceTag()
        // With an empty source tag the method returns without calling complete, so callers cannot
        // rely on the callback always firing.
        if (TextUtils.isEmpty(sourceTag)) {
            return
        }

        viewModelScope.launch {
            try {
                // Waits 3000 ms before polling; a cancellation here raises an Exception that the
                // handler below reports as false.
                delay(3000)
                val data = withContext(Dispatchers.IO) {
                    RetrofitUtils.getInstance().getApi(Api::class.java)
                            .hasNewMsg("http://api.example/hasnewmsg?platform=mobile-android", sourceTag,
                                    AppUtils.getChannelValue())
                }
                // A null response or null data counts as no new message.
                complete.invoke(data?.data?.hasNewMsg ?: false)
            } catch (e: Exception) {
                e.printStackTrace()
                complete.invoke(false)
            }
        }
    }
}
