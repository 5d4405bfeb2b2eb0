/*
 * Declares Room access to the notice table: read every row or the row matching one version, insert
 * replacing any clashing row, and delete all rows.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.NoticeDetailEntity;

import java.util.List;

@Dao
public interface NoticeDao {
    @Query("SELECT * FROM notice")
    List<NoticeDetailEntity> queryAll();

    @Query("SELECT * FROM notice WHERE version=:version")
    NoticeDetailEntity query(long version);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(NoticeDetailEntity content);

    @Query("DELETE FROM notice")
    void deleteAll();

}
