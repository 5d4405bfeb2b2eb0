/*
 * Room type converters that write a list of PlayInfoResponse into one text column as JSON and
 * parse it back on read.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.network.response.PlayInfoResponse

class PlayInfoConverters {
    @TypeConverter
    fun listToString(list: ArrayList<PlayInfoResponse>?): String? {
        // Returning null for an empty list means the column never holds [], and stringToList turns
        // that null back into null.
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<PlayInfoResponse>? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(s!!, PlayInfoResponse::class.java)
    }
}
