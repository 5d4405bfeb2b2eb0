/*
 * Room type converters that save a list of HotSearchItemResponse as JSON text and restore it with
 * GenericTypes.parseList.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.HotSearchItemResponse

class HotConverters {
    @TypeConverter
    fun listToString(list: ArrayList<HotSearchItemResponse>?): String? {
        // Both null and empty lists are written as NULL, so after a round trip callers see null
        // and must handle it.
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<HotSearchItemResponse>? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(
            s!!,
            HotSearchItemResponse::class.java
        )
    }
}
