/*
 * Mutable record for one download unit. Callers fill it through the three setters, and the getters
 * derive local file names from index so that each unit's files get distinct names. hasKey and
 * hasInitSegment only ever turn true here, through their setters.
 */
package com.obleza.downloader.model;

import java.io.Serializable;

/**
 * One segment of a parsed playlist, or one byte range of a plain file (mp4StartIndex to
 * mp4EndIndex, both inclusive). The fields are public so Gson stores them as they are.
 */
public class M3U8Seg implements Serializable {
    public String url;
    public String name;
    public String parentUrl;
    public String method;
    public String keyUri;
    public String keyIV;
    public String initSegmentUri;
    public String segmentByteRange;
    public int index;
    public int sequence;
    public int retryCount;
    public int segmentRetryTimes;
    public long tsSize;
    public long contentLength;
    public long mp4StartIndex;
    public long mp4EndIndex;
    public float duration;
    public boolean hasDiscontinuity;
    public boolean hasKey;
    public boolean hasInitSegment;
    public boolean complete;
    public boolean isError;

    /**
     * Sets only the playlist fields; key and init-section data come from the two setters below and
     * are left untouched.
     */
    public void initTsAttributes(String url, float duration, int index, int sequence, boolean hasDiscontinuity) {
        this.url = url;
        this.duration = duration;
        this.index = index;
        this.sequence = sequence;
        this.hasDiscontinuity = hasDiscontinuity;
    }

    public void setKeyConfig(String method, String keyUri, String keyIV) {
        this.hasKey = true;
        this.method = method;
        this.keyUri = keyUri;
        this.keyIV = keyIV;
    }

    public void setInitSegmentInfo(String initSegmentUri, String segmentByteRange) {
        this.hasInitSegment = true;
        this.initSegmentUri = initSegmentUri;
        this.segmentByteRange = segmentByteRange;
    }

    /**
     * Local file name of the segment: its index plus the url's suffix, e.g. "3.ts".
     */
    public String getIndexName() {
        // For index 3 and url "a/seg.m4s?t=1" this gives "3.m4s". A null url, or one with no short
        // suffix, gives "3.ts".
        return index + suffixOf(url, ".ts");
    }

    /**
     * Local file name of the segment's initialization section (EXT-X-MAP), e.g. "init_3.mp4".
     */
    public String getInitSegmentName() {
        return "init_" + index + suffixOf(initSegmentUri, ".mp4");
    }

    /**
     * Local file name of the segment's key, e.g. "local_3.key".
     */
    public String getLocalKeyUri() {
        // Depends only on index, so segments that share one key uri still get separate key names.
        return "local_" + index + ".key";
    }

    private static String suffixOf(String url, String defaultSuffix) {
        if (url == null) {
            return defaultSuffix;
        }
        String path = url;
        // The query is cut off first, so a dot inside it is not taken as the suffix.
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot counts only if it comes after the last slash and the suffix, dot included, is at
        // most five characters. "x/v.ts" keeps ".ts"; "a.b/seg" and "x/seg.mpeg4" (six characters)
        // fall back to the default.
        if (dot <= slash || path.length() - dot > 5) {
            return defaultSuffix;
        }
        return path.substring(dot);
    }
}
