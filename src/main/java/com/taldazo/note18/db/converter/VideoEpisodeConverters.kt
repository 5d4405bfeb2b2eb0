/*
 * Room type converters that store a list of VideoEpisodeEntity as JSON text and rebuild it via
 * GenericTypes.parseList.
 */
package com.taldazo.note18.db.converter

import com.google.gson.Gson
import android.text.TextUtils
import androidx.room.TypeConverter
import app.util.GenericTypes
import com.taldazo.note18.db.entity.VideoEpisodeEntity

class VideoEpisodeConverters {
    @TypeConverter
    fun listToString(list: ArrayList<VideoEpisodeEntity>?): String? {
        // A two-item list becomes one JSON array string holding two objects; a null or empty list
        // becomes null, which stringToList also returns for null or empty text.
        if (list == null || list.isEmpty()) {
            return null
        }
        return Gson().toJson(list)
    }

    @TypeConverter
    fun stringToList(s: String?): ArrayList<VideoEpisodeEntity>? {
        if (TextUtils.isEmpty(s)) {
            return null
        }
        return GenericTypes.parseList(
            s!!,
            VideoEpisodeEntity::class.java
        )
    }
}
