/*
 * Plain value holder with no table of its own: lists of it are stored inside History and
 * VideoPlayHistoryTable rows through VideoEpisodeConverters, one element per saved episode with
 * its line id, start position, update time and episode number. Every accessor reads or writes its
 * field directly, with no checks on range or sign.
 */
package com.taldazo.note18.db.entity;

/**
 * 文件名：VideoEpisodeEntity
 * 描述：切片播放结构
 */
public final class VideoEpisodeEntity {

    /**
     * 播放线路id
     *
     * */
    private int sourceId;


    /**
     * 起始进度
     *
     * */
    private long startPosition;


    /**
     * 更新时间
     *
     * */
    private long updateTime;


    /**
     * 第几集
     *
     * */
    private int episode;

    public final int getSourceId() {
        return sourceId;
    }

    public final void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public final long getStartPosition() {
        return startPosition;
    }

    public final void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public final int getEpisode() {
        return episode;
    }

    public final void setEpisode(int episode) {
        this.episode = episode;
    }


    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
