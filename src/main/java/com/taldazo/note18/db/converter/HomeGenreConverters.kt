/*
 * Room type converters that keep a list of GenreResponse in a single text column as a Gson-written
 * JSON array.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.GenreResponse

class HomeGenreConverters {
    @TypeConverter
    fun listToString(list: ArrayList<GenreResponse>?): String? {
        // A missing or empty list is stored as NULL rather than the text [], and reading NULL back
        // returns null.
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<GenreResponse>? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(s!!, GenreResponse::class.java)
    }
}
