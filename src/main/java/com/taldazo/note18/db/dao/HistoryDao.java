/*
 * Declares access to the History table: replacing insert and update, delete by videoId, all
 * entries with the newest updateTime first, and the full entry for one videoId or null.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.HistoryEntity;

import java.util.List;

@Dao
public interface HistoryDao {

    @Insert(onConflict = 1)
    void insert(HistoryEntity entity);

    @Query("DELETE FROM History WHERE videoId=:videoId")
    void delete(long videoId);

    @Query("SELECT * FROM History ORDER BY updateTime DESC")
    List<HistoryEntity> queryAll();

    @Query("SELECT * FROM History WHERE videoId=:videoId")
    HistoryEntity query(long videoId);

    @Update(onConflict = 1)
    int update(HistoryEntity entity);
}
