/*
 * Row type for the Favorite table: one row per video, keyed by a videoId the caller supplies, with
 * nullable cover, name and description text and an update time. The selection flag lives only in
 * memory, so it is false on every object the database returns and is never written with the row.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.Nullable;

/**
 * 文件名：FavoriteEntity
 * 描述：收藏实体类
 */
@Entity(tableName = "Favorite")
public final class FavoriteEntity {
    /**
     * Not generated, so a new favorite must have its videoId set before insert, and two favorites
     * with the same videoId target the same key.
     */
    @PrimaryKey(autoGenerate = false) // 视频id，唯一标识
    private long videoId;

    /**
     * 视频封面
     * */
    @Nullable
    private String pic;

    /**
     * 视频名称
     * */
    @Nullable
    private String name;

    /**
     * 视频描述
     * */
    @Nullable
    private String description;

    /**
     * 更新时间
     *
     * */
    private long updateTime;

    @Ignore
    private boolean isSelected = false; // 是否选择


    public final long getVideoId() {
        return videoId;
    }

    public final void setVideoId(long value) {
        this.videoId = value;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String value) {
        this.pic = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long value) {
        this.updateTime = value;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean value) {
        this.isSelected = value;
    }
}
