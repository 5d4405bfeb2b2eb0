package com.taldazo.note18.db.converter;

import json.JsonMapper;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import nullness.Nullable;

import com.taldazo.note18.network.response.LimitContentResponse;

public final class LimitConverters {
    /**
     * Room stores the response as JSON text. A null value is saved as a null column.
     */
    @TypeConverter
    @Nullable
    public final String listToString(@Nullable LimitContentResponse content) {
        if (content != null) {
            return (new JsonMapper()).toJson(content);
        } else {
            return null;
        }
    }

    @TypeConverter
    @Nullable
    public final LimitContentResponse stringToList(@Nullable String json) {
        // Both null and empty strings read back as null, so the parser never sees empty input.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return (new JsonMapper()).fromJson(json, LimitContentResponse.class);
        }
    }
}
