package com.obleza.downloader.db.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.obleza.downloader.db.DownloadEntity;

import java.util.List;

/**
 * SQLite matches table names case-insensitively, so downloadentity here is the DownloadEntity
 * table. List queries return an empty list when nothing matches. Single-row queries return null
 * when nothing matches, or the first row when several do.
 */
@Dao
public interface DownloadDao {

    /**
     * 查询所有下载任务
     */
    @Query("SELECT * FROM downloadentity")
    List<DownloadEntity> getAllTasks();

    /**
     * 根据 url 查询
     * @param url
     */
    @Query("SELECT * FROM downloadentity WHERE url=:url")
    DownloadEntity getTaskByUrl(String url);

    /**
     * This name has two overloads. This one filters by videoId, state and episode; the other
     * filters by videoName, sourceId and episode.
     */
    @Query("SELECT * FROM downloadentity WHERE videoId=:videoId AND state=:status AND episode=:episode")
    List<DownloadEntity> getTaskByVideoIdAndEpisodeAndStatus(long videoId, int status, int episode);

    /**
     * 根据videoName 查询
     * @param videoName videoName
     * @param episode episode
     */
    @Query("SELECT * FROM downloadentity WHERE videoName=:videoName AND sourceId=:sourceId AND episode=:episode")
    List<DownloadEntity> getTaskByVideoIdAndEpisodeAndStatus(String videoName, int sourceId, int episode);

    /**
     * 根据 VideoId 和 SourceId 查询
     */
    @Query("SELECT * FROM downloadentity WHERE videoId=:videoId AND sourceId=:sourceId")
    List<DownloadEntity> getTasksByVideoIdAndSourceId(long videoId, int sourceId);

    /**
     * 根据 VideoId 和 Episode 查询
     */
    @Query("SELECT * FROM downloadentity WHERE videoId=:videoId AND episode=:episode")
    List<DownloadEntity> getTasksByVideoIdAndEpisode(long videoId, int episode);

    /**
     * 根据 VideoId 和 SourceId 和 Episode 查询
     */
    @Query("SELECT * FROM downloadentity WHERE videoId=:videoId AND sourceId=:sourceId AND episode=:episode")
    DownloadEntity getTasksByVideoAndSourceIdAndEpisode(long videoId, int sourceId, int episode);

    /**
     * 根据videoId和状态 查询符合条件的对象 【多个】
     * @param videoId videoId
     * @param status status
     */
    @Query("SELECT * FROM downloadentity WHERE videoId=:videoId AND state=:status")
    List<DownloadEntity> getTasksByVideoIdAndStatus(long videoId, int status);

    /**
     * 根据状态 查询符合条件的对象
     * @param targetStatus targetStatus
     */
    @Query("SELECT * FROM downloadentity WHERE state=:targetStatus")
    List<DownloadEntity> getTasksByStatus(int targetStatus);

    /**
     * 查询正在下载的任务
     * @return List<DownloadEntity>
     */
    @Query("SELECT * FROM downloadentity WHERE state!=:successStatus AND state!=:deleteStatus")
    List<DownloadEntity> getRunningTasks(int successStatus, int deleteStatus);

    /**
     * Conflict strategy 1 is REPLACE: inserting a task whose url already exists overwrites that
     * row.
     */
    @Insert(onConflict = 1)
    void insert(DownloadEntity task);

    /**
     * Deleting a url that has no row changes nothing.
     */
    @Query("DELETE FROM downloadentity WHERE url=:url")
    void delete(String url);

    /**
     * 删除所有的任务记录
     */
    @Query("DELETE FROM downloadentity")
    void deleteAll();
}
