/*
 * Declares Room operations on limitTable: an insert that replaces a conflicting row, a read that
 * returns one LimitEntity, and deleteAll, which empties the table.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.taldazo.note18.db.entity.LimitEntity;

@Dao
public interface LimitDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LimitEntity limitEntity);

    @Query("SELECT * FROM limitTable")
    LimitEntity query();

    @Query("DELETE FROM limitTable")
    void deleteAll();

}
