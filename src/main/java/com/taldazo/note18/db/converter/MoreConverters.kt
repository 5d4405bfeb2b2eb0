/*
 * Room type converters that store a List of DebLockingMoreResponse as a JSON string and turn that
 * string back into a list.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.DebLockingMoreResponse

class MoreConverters {
    @TypeConverter
    fun listToString(list: List<DebLockingMoreResponse>?): String? {
        // isNullOrEmpty covers both null and empty; either is stored as NULL, and NULL or empty
        // text reads back as null.
        if (list.isNullOrEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): List<DebLockingMoreResponse>? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(s!!, DebLockingMoreResponse::class.java)
    }
}
