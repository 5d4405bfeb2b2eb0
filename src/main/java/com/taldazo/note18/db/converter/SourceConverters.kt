/*
 * Room type converters that persist a list of SourceResponse as a Gson JSON array string and
 * rebuild the list from it.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.SourceResponse

class SourceConverters {
    @TypeConverter
    fun listToString(list: ArrayList<SourceResponse>?): String? {
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<SourceResponse>? {
        // TextUtils.isEmpty treats both null and the empty string as empty, so either yields null
        // without calling the parser.
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(s!!, SourceResponse::class.java)
    }
}
