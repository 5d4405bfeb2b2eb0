/*
 * Model returned by Api.parseBiliBili through an Observable: a numeric code and an optional
 * BiliDetail with title, cover, desc and a list of BiliItem entries. Callers walk getData(), then
 * getList(), then each item, and must check each step for null, since every object field starts
 * null. Every field has a final getter and setter, and nothing is derived or validated.
 */
package com.taldazo.note18.network.response;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public final class ParseBili {
    /**
     * Held directly here because ParseBili does not extend BaseResponse; it reads 0 until set.
     */
    private int code;
    @Nullable
    private BiliDetail data;

    public final int getCode() {
        return this.code;
    }

    @Nullable
    public final BiliDetail getData() {
        return this.data;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setData(@Nullable BiliDetail data) {
        this.data = data;
    }

    /**
     * Groups the descriptive fields with the item list; any of title, cover, desc or list may be
     * null when not assigned.
     */
    public static final class BiliDetail {
        @Nullable
        private String title;
        @Nullable
        private String cover;
        @Nullable
        private String desc;
        @Nullable
        private ArrayList<ParseBili.BiliItem> list;

        @Nullable
        public final String getTitle() {
            return this.title;
        }

        @Nullable
        public final String getCover() {
            return this.cover;
        }

        @Nullable
        public final String getDesc() {
            return this.desc;
        }

        @Nullable
        public final ArrayList<ParseBili.BiliItem> getList() {
            return this.list;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }

        public final void setCover(@Nullable String cover) {
            this.cover = cover;
        }

        public final void setDesc(@Nullable String desc) {
            this.desc = desc;
        }

        public final void setList(@Nullable ArrayList<ParseBili.BiliItem> list) {
            this.list = list;
        }
    }

    /**
     * One list entry. width, height and duration are plain ints that read 0 until set; no unit for
     * duration is fixed here.
     */
    public static final class BiliItem {
        private int duration;
        @Nullable
        private String title;
        @Nullable
        private String url;
        /**
         * A list of strings that may be null; an empty list and a missing one are different states
         * to a caller.
         */
        @Nullable
        private ArrayList<String> accept;
        private int width;
        private int height;

        public final int getDuration() {
            return this.duration;
        }

        @Nullable
        public final String getTitle() {
            return this.title;
        }

        @Nullable
        public final String getUrl() {
            return this.url;
        }

        @Nullable
        public final ArrayList<String> getAccept() {
            return this.accept;
        }

        public final int getWidth() {
            return this.width;
        }

        public final int getHeight() {
            return this.height;
        }

        public final void setDuration(int duration) {
            this.duration = duration;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }

        public final void setUrl(@Nullable String url) {
            this.url = url;
        }

        public final void setAccept(@Nullable ArrayList<String> accept) {
            this.accept = accept;
        }

        public final void setWidth(int width) {
            this.width = width;
        }

        public final void setHeight(int height) {
            this.height = height;
        }
    }
}
