/*
 * Room type converters that store a LimitContentResponse in one column as Gson JSON text and
 * rebuild the object when reading.
 */
package com.taldazo.note18.db.converter;

import com.google.gson.Gson;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import androidx.annotation.Nullable;

import com.taldazo.note18.network.response.LimitContentResponse;

public final class LimitConverters {
    @TypeConverter
    @Nullable
    public final String listToString(@Nullable LimitContentResponse content) {
        if (content != null) {
            return (new Gson()).toJson(content);
        } else {
            return null;
        }
    }

    @TypeConverter
    @Nullable
    public final LimitContentResponse stringToList(@Nullable String json) {
        // Both null and empty strings give null, matching listToString's null for a null object.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return (new Gson()).fromJson(json, LimitContentResponse.class);
        }
    }
}
