/*
 * Room type converters that store a list of ApiInfoResponse as one JSON text column and read it
 * back.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.ApiInfoResponse

class ApiInfoConverters {
    @TypeConverter
    fun listToString(list: ArrayList<ApiInfoResponse>?): String? {
        // Null and empty lists both become null, so an empty list reads back as null, not as an
        // empty list.
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<ApiInfoResponse>? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(s!!, ApiInfoResponse::class.java)
    }
}
