/*
 * Plain holder with no table annotation, pairing a genre id and a version number with a nullable
 * list of tab responses. Accessors read and write the fields directly, and getData hands back the
 * list itself rather than a copy.
 */
package com.taldazo.note18.db.entity;

import org.jetbrains.annotations.Nullable;

import com.taldazo.note18.network.response.HomeTabAdapterResponse;

import java.util.ArrayList;

/**
 * 文件名：HomeGenreEntity
 * 描述：首页分类Entity
 */
public final class HomeGenreEntity {

    private long genreId;
    private long version;


    @Nullable
    private ArrayList<HomeTabAdapterResponse> data;

    public final long getGenreId() {
        return genreId;
    }

    public final void setGenreId(long value) {
        this.genreId = value;
    }

    public final long getVersion() {
        return version;
    }

    public final void setVersion(long value) {
        this.version = value;
    }

    public final ArrayList<HomeTabAdapterResponse> getData() {
        return data;
    }

    public final void setData(ArrayList<HomeTabAdapterResponse> value) {
        this.data = value;
    }

}
