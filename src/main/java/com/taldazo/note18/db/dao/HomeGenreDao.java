/*
 * Declares access to the homeTab table: replacing insert and update, a read of one HomeEntity, and
 * deletion of every row.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.HomeEntity;

@Dao
public interface HomeGenreDao {

    @Insert(onConflict = 1)
    void insert(HomeEntity entity);

    @Update(onConflict = 1)
    int update(HomeEntity entity);

    @Query("SELECT * FROM homeTab")
    HomeEntity query();

    @Query("DELETE FROM homeTab")
    void delete();
}
