/*
 * Declares the data-access operations on VideoPlayHistoryTable, keyed by videoId: an insert with a
 * conflict strategy, deleting or fetching one video's row, and clearing the whole table.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.VideoPlayHistoryEntity;

//拿播放历史
@Dao
public interface VideoPlayDao {
    @Insert(onConflict = 1)
    void insert(VideoPlayHistoryEntity videoWatchEntity);

    @Query("DELETE FROM VideoPlayHistoryTable WHERE videoId=:videoId")
    void delete(long videoId);

    @Query("SELECT * FROM VideoPlayHistoryTable WHERE videoId=:videoId")
    VideoPlayHistoryEntity query(long videoId);

    @Query("DELETE FROM VideoPlayHistoryTable")
    void deleteAll();
}
