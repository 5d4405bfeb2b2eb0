/*
 * Row type for VideoPlayHistoryTable, one row per videoId with its episode list stored as text
 * through VideoEpisodeConverters. The DAO insert replaces the whole row, so saving progress for
 * one episode must pass the complete list, or any episodes left out vanish from the stored record.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import org.jetbrains.annotations.Nullable;

import com.taldazo.note18.db.converter.VideoEpisodeConverters;

import java.util.ArrayList;

/**
 * 文件名：VideoPlayHistoryEntity
 * 描述：观看历史entity
 */
@Entity(tableName = "VideoPlayHistoryTable")
@TypeConverters({VideoEpisodeConverters.class})
public final class VideoPlayHistoryEntity {

    /**
     * 视频id
     * 视频是唯一的
     *
     * */
    @PrimaryKey(autoGenerate = false)
    private long videoId;

    /**
     * 播放列表数据
     * 要保存的需要有
     * 1.来源id
     * 2.当前播放的位置
     *
     * */
    @Nullable
    private ArrayList<VideoEpisodeEntity> episodeList;


    public final long getVideoId() {
        return videoId;
    }

    public final void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    // Returns the field itself, so edits to the list change this entity before it is saved; it may
    // be null.
    public final ArrayList<VideoEpisodeEntity> getEpisodeList() {
        return episodeList;
    }


    public final void setEpisodeList(ArrayList<VideoEpisodeEntity> episodeList) {
        this.episodeList = episodeList;
    }
}
