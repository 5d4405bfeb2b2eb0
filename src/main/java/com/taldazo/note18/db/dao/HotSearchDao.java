/*
 * Declares Room operations on hotSearchTable: a replace-on-conflict insert and update, a read that
 * returns one HotSearchEntity, and a delete that clears the table. HotSearchDao_Impl carries them
 * out.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taldazo.note18.db.entity.HotSearchEntity;

@Dao
public interface HotSearchDao {

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(HotSearchEntity hotSearchEntity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HotSearchEntity hotSearchEntity);

    @Query("SELECT * FROM hotSearchTable")
    HotSearchEntity query();

    @Query("DELETE FROM hotSearchTable")
    void delete();

}
