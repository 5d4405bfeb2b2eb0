/*
 * Room type converters that store an M3U8 playlist object as JSON text and read it back with Gson.
 * Null maps to null in both directions, and empty text also reads back as null. A private reader
 * builds an M3U8 from a compact JSON form whose fields use single-letter keys, filling its segment
 * and stream lists.
 */
package com.obleza.downloader.db.room;

import com.google.gson.Gson;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import androidx.annotation.Nullable;

import com.obleza.downloader.model.M3U8;
import com.obleza.downloader.model.M3U8Seg;
import com.obleza.downloader.model.M3U8Stream;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class M3U8Converters {

    @TypeConverter
    @Nullable
    public final String listToString(@Nullable M3U8 m3u8) {
        if (m3u8 != null) {
            // Gson writes fields under their Java names, so renaming a field in M3U8 changes the
            // stored JSON and leaves older rows unreadable for that field.
            return new Gson().toJson(m3u8);
        }
        return null;
    }

    @TypeConverter
    @Nullable
    public final M3U8 stringToList(@Nullable String string) {
        // Malformed JSON is not caught here, so Gson's parse exception reaches the Room caller.
        if (string != null && !TextUtils.isEmpty(string)) {
            return new Gson().fromJson(string, M3U8.class);
        }
        return null;
    }

    private M3U8 toM3U8(String string) throws JSONException {
        M3U8 m3u8 = new M3U8();
        // Throws JSONException if the text is not a JSON object. Missing keys fall back to the
        // optX defaults: empty string, false, 0, or NaN from optDouble.
        JSONObject jo = new JSONObject(string);
        m3u8.videoName = jo.optString("a");
        m3u8.finalUrl = jo.optString("b");
        m3u8.errorMsg = jo.optString("c");
        m3u8.success = jo.optBoolean("d");
        m3u8.version = jo.optInt("e");
        m3u8.sequence = jo.optInt("f");
        m3u8.errorCode = jo.optInt("g");
        m3u8.targetDuration = (float) jo.optDouble("h");
        m3u8.isM3U8 = jo.optBoolean("i");

        // The list is created only when its key is present, sized to the array length. An absent
        // key leaves tsList at whatever M3U8 sets by default.
        if (jo.has("j")) {
            JSONArray ja = jo.getJSONArray("j");
            int len = ja.length();
            m3u8.tsList = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                // Elements fill segments in array order. index comes from the data, not from the
                // loop counter i.
                M3U8Seg m3U8Seg = new M3U8Seg();
                JSONObject ji = ja.getJSONObject(i);
                if (ji != null) {
                    m3U8Seg.url = ji.optString("a");
                    m3U8Seg.name = ji.optString("b");
                    m3U8Seg.method = ji.optString("c");
                    m3U8Seg.keyUri = ji.optString("d");
                    m3U8Seg.keyIV = ji.optString("e");
                    m3U8Seg.initSegmentUri = ji.optString("f");
                    m3U8Seg.segmentByteRange = ji.optString("g");
                    m3U8Seg.index = ji.optInt("h");
                    m3U8Seg.retryCount = ji.optInt("i");
                    m3U8Seg.tsSize = ji.optLong("j");
                    m3U8Seg.contentLength = ji.optLong("k");
                    m3U8Seg.duration = (float) ji.optDouble("l");
                    m3U8Seg.hasDiscontinuity = ji.optBoolean("m");
                    m3U8Seg.hasKey = ji.optBoolean("n");
                    m3U8Seg.hasInitSegment = ji.optBoolean("o");
                    m3U8Seg.complete = ji.optBoolean("p");
                    m3U8Seg.mp4StartIndex = ji.optLong("q");
                    m3U8Seg.mp4EndIndex = ji.optLong("r");
                    m3U8Seg.isError = ji.optBoolean("s");
                    if (m3u8.tsList != null) {
                        m3u8.tsList.add(m3U8Seg);
                    }
                }
            }
        }

        // The same pattern is used for variant streams: the list is created only when the key
        // exists, and each element maps to one M3U8Stream.
        if (jo.has("k")) {
            JSONArray ja = jo.getJSONArray("k");
            int len = ja.length();
            m3u8.streams = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                M3U8Stream m3U8Stream = new M3U8Stream();
                JSONObject ji = ja.getJSONObject(i);
                if (ji != null) {
                    m3U8Stream.peakBitrate = ji.optInt("a");
                    m3U8Stream.averageBitrate = ji.optInt("b");
                    m3U8Stream.width = ji.optInt("c");
                    m3U8Stream.height = ji.optInt("d");
                    m3U8Stream.frameRate = (float) ji.optDouble("e");
                    m3U8Stream.url = ji.optString("f");
                    if (m3u8.streams != null) {
                        m3u8.streams.add(m3U8Stream);
                    }
                }
            }
        }
        // The object is returned even when no keys matched, with every field left at its optX
        // default.
        return m3u8;
    }
}
