/*
 * Runs the start screen's ad request and maps the answer to AdContent rows that replace the whole
 * stored table; whatever the outcome, result gets the location flag and a list, unless the
 * activity is finishing.
 */
package viewmodel

import android.app.Activity
import app.util.AppSettings
import app.util.AppUtils
import app.util.SignUtils
import app.viewmodel.BaseViewModel
import com.obleza.adutils.db.AdRoomUtils
import com.obleza.adutils.db.bean.AdContent
import com.obleza.adutils.db.bean.AdInfo
import com.taldazo.note18.network.Api
import com.taldazo.note18.network.OnRetrofitResultListener
import com.taldazo.note18.network.RetrofitUtils
import com.taldazo.note18.network.request.AdRequest
import com.taldazo.note18.network.response.AdResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 启动页：读取定位结果并拉取广告配置。
 */
class LocationViewModel : BaseViewModel() {

    /**
     * Fetches the ad configuration, stores it in the ad database and hands it to [result] together
     * with whether location is granted. On a failed request the stored configuration is handed on.
     */
    fun checkLocation(activity: Activity, result: (Boolean, List<AdContent>?) -> Unit) {
        // Read once before the request, so the flag passed on is the setting at call time, not
        // when the answer arrives.
        val locationGranted = AppSettings.getInstance().locationResult == 1
        doBaseHttp({
            val appKey = getAppKey()
            // This one timestamp goes into both the signature and the request, so the two always
            // match.
            val timestamp = getServerTimeMillis()
            val adVersion = AppUtils.getVersionCode().toString()
            //adVersion+appKey+appSecret+ts+channelId
            val sign = SignUtils.sign(adVersion, appKey, getAppSecret(), timestamp, getChannelId())
            val request = AdRequest(appKey, timestamp, sign)
            request.adVersion = adVersion
            withContext(Dispatchers.IO) {
                RetrofitUtils.getInstance().getApi(Api::class.java)
                    .getAds(adVersion, buildCommonRequest(request))
            }
        }, object : OnRetrofitResultListener<AdResponse> {
            override fun onSuccess(t: AdResponse) {
                val list = toAdContents(t)
                // Stored by deleteAll then insert on the IO dispatcher, and the inserted list is
                // what result gets; the last callback hands on the parsed list itself instead of a
                // stored one.
                doAsync({
                    withContext(Dispatchers.IO) {
                        AdRoomUtils.getInstance().adDao().run {
                            deleteAll()
                            insert(list)
                        }
                        list
                    }
                }, { if (!activity.isFinishing) result(locationGranted, it) }, {
                    if (!activity.isFinishing) result(locationGranted, list)
                })
            }

            override fun onFailed(message: String) {
                doAsync({
                    // A failed request falls back to the previously stored rows; the last callback
                    // hands on null for the list.
                    withContext(Dispatchers.IO) { AdRoomUtils.getInstance().adDao().queryList() }
                }, { if (!activity.isFinishing) result(locationGranted, it) }, {
                    if (!activity.isFinishing) result(locationGranted, null)
                })
            }
        })
    }

    /** One AdContent row per advertising entry; its advertises become the row's AdInfo list. */
    private fun toAdContents(response: AdResponse): List<AdContent> {
        // An answer without advertising maps to an empty list, which the success path stores after
        // deleteAll, so the table ends up empty.
        return response.advertising.orEmpty().map { advertising ->
            AdContent().apply {
                adId = advertising.ad_id
                adType = advertising.template
                countDown = response.countDown
                interval = advertising.interval
                adInfo = ArrayList(advertising.advertises.orEmpty().map { item ->
                    AdInfo().apply {
                        advertiser = item.advertisers
                        // Template, ad_id and interval come from the enclosing advertising entry,
                        // so every AdInfo repeats its row's values.
                        ad_type = advertising.template
                        ad_position = item.advertising_id
                        // A zero or negative auto_close or req_timeout leaves that AdInfo field at
                        // its default instead of overwriting it.
                        if (item.auto_close > 0) ad_duration = item.auto_close
                        if (item.req_timeout > 0) timeout = item.req_timeout
                        adId = advertising.ad_id
                        interval = advertising.interval
                    }
                })
            }
        }
    }
}
