/*
 * Row type for the History table, one row per videoId, holding display data and where playback
 * stopped: the line id, a watched time, an episode index and the full episode list. The
 * class-level annotation registers VideoEpisodeConverters, which turns the list into a single
 * stored column. isSelected stays in memory and is false on every loaded row.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import org.jetbrains.annotations.Nullable;

import com.taldazo.note18.db.converter.VideoEpisodeConverters;

import java.util.ArrayList;

/**
 * 文件名：HistoryEntity
 * 描述：观看历史entity
 */
@Entity(tableName = "History")
@TypeConverters({VideoEpisodeConverters.class})
public final class HistoryEntity {

    /**
     * 视频id
     * 视频是唯一的
     *
     * */
    @PrimaryKey(autoGenerate = false)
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
     * 更新时间
     *
     * */
    private long updateTime;


    /**
     * 播放线路id，默认是-1
     *
     * */
    private int watchedSourceId = -1;


    /**
     * 观看的时间
     *
     * */
    private long watchedTime;


    /**
     * 观看集数下标
     *
     * */
    private int watchedEpisodePos;


    /**
     * 播放列表数据
     *
     * */
    @Nullable
    private ArrayList<VideoEpisodeEntity> episodeList;


    // Ignored, so selecting entries in a list never touches the table and the flag is lost once
    // the object is reloaded.
    @Ignore
    private boolean isSelected = false; // 是否选择


    public final long getVideoId() {
        return videoId;
    }

    public final void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public final String getPic() {
        return pic;
    }

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }


    // A new object returns -1 here until setWatchedSourceId is called; a loaded row returns what
    // was stored.
    public final int getWatchedSourceId() {
        return watchedSourceId;
    }

    public final void setWatchedSourceId(int watchedSourceId) {
        this.watchedSourceId = watchedSourceId;
    }


    public final long getWatchedTime() {
        return watchedTime;
    }

    public final void setWatchedTime(long watchedTime) {
        this.watchedTime = watchedTime;
    }

    // Starts at 0 on a new object, the same value as a real first index, so 0 alone does not show
    // whether anything was watched.
    public final int getWatchedEpisodePos() {
        return watchedEpisodePos;
    }

    public final void setWatchedEpisodePos(int watchedEpisodePos) {
        this.watchedEpisodePos = watchedEpisodePos;
    }


    // Returns the stored list itself, not a copy, so changes made through it alter this entity; it
    // may be null.
    public final ArrayList<VideoEpisodeEntity> getEpisodeList() {
        return episodeList;
    }


    // Keeps the reference passed in, so later changes by the caller to that list show up here too.
    public final void setEpisodeList(ArrayList<VideoEpisodeEntity> episodeList) {
        this.episodeList = episodeList;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setSelected(boolean value) {
        this.isSelected = value;
    }
}
