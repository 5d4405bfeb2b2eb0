/*
 * Row type for the SearchKey table holding one keyword string per row, keyed by a generated long
 * named timestamp.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.Nullable;

/**
 * 文件名：SearchKeyEntity
 * 描述：搜索关键字实体类
 */
@Entity(tableName = "SearchKey")
public final class SearchKeyEntity {
    /**
     * A timestamp of 0 lets the database assign the key; any nonzero value set by the caller is
     * used as the key as is.
     */
    @PrimaryKey(autoGenerate = true)
    private long timestamp;
    @Nullable
    private String keywords;

    public final String getKeywords() {
        return keywords;
    }

    public final void setKeywords(String value) {
        this.keywords = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        this.timestamp = value;
    }
}
