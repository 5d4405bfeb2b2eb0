/*
 * Room type converters that flatten a list of CommonVideoEntity into a JSON string with Gson and
 * rebuild it through GenericTypes.parseList.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.db.entity.CommonVideoEntity

class CommonVideoConverters {
    @TypeConverter
    fun listToString(list: ArrayList<CommonVideoEntity>?): String? {
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<CommonVideoEntity>? {
        // Null or empty text yields null; since listToString also turns empty lists into null, an
        // empty list never survives a round trip.
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(s!!, CommonVideoEntity::class.java)
    }
}
