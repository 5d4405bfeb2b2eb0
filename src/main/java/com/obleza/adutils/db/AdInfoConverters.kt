/*
 * Room type converters that store a list of AdInfo as one JSON array string column and rebuild it
 * on read. listToString writes nine fields per item under fixed keys, and stringToList reads the
 * same keys back, so a key renamed in only one method silently loses that field. The opt getters
 * turn a missing key into 0, false or an empty string instead of failing. A null or empty list is
 * stored as null, and null or empty text reads back as null, not as an empty list.
 */
package com.obleza.adutils.db

import android.text.TextUtils
import androidx.room.TypeConverter
import com.obleza.adutils.db.bean.AdInfo
import org.json.JSONArray
import org.json.JSONObject

class AdInfoConverters {
    @TypeConverter
    fun listToString(list: ArrayList<AdInfo>?): String? {
        if (list.isNullOrEmpty()) return null
        val jsonArray = JSONArray()
        for (adInfo in list) {
            val jsonObject = JSONObject()
            jsonObject.put("adId", adInfo.adId)
            jsonObject.put("ad_type", adInfo.ad_type)
            jsonObject.put("timeout", adInfo.timeout)
            jsonObject.put("interval", adInfo.interval)
            jsonObject.put("showTime", adInfo.showTime)
            jsonObject.put("isCache", adInfo.isCache)
            jsonObject.put("advertiser", adInfo.advertiser)
            jsonObject.put("ad_duration", adInfo.ad_duration)
            jsonObject.put("ad_position", adInfo.ad_position)
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<AdInfo>? {
        if (TextUtils.isEmpty(s)) return null
        val adInfoList = arrayListOf<AdInfo>()
        // JSONArray throws JSONException if the stored text is not a JSON array.
        val jsonArray = JSONArray(s!!)
        val total = jsonArray.length()
        for (i in 0 until total) {
            val jsonObject = jsonArray.getJSONObject(i)
            val adInfo = AdInfo()
            adInfo.adId = jsonObject.optLong("adId")
            adInfo.ad_type = jsonObject.optInt("ad_type")
            adInfo.timeout = jsonObject.optInt("timeout")
            adInfo.interval = jsonObject.optInt("interval")
            adInfo.showTime = jsonObject.optLong("showTime")
            adInfo.isCache = jsonObject.optBoolean("isCache")
            adInfo.advertiser = jsonObject.optInt("advertiser")
            adInfo.ad_duration = jsonObject.optInt("ad_duration")
            adInfo.ad_position = jsonObject.optString("ad_position")
            adInfoList.add(adInfo)
        }
        return adInfoList
    }
}
