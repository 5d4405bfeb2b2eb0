/*
 * Room type converters that serialize a list of HomeTabAdapterResponse to JSON for storage and
 * parse it back into an ArrayList when read.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.HomeTabAdapterResponse

class HomeTabAdapterConverters {
    @TypeConverter
    fun listToString(list: ArrayList<HomeTabAdapterResponse>?): String? {
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<HomeTabAdapterResponse>? {
        // Empty or null text maps to null instead of an empty list, mirroring listToString, which
        // writes null for empty lists.
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(
            s!!,
            HomeTabAdapterResponse::class.java
        )
    }
}
