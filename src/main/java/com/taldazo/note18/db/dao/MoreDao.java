/*
 * Declares Room access to the unlockMore table: insert and update replace on conflict, delete
 * clears every row, and query returns a single entity.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.UnlockMoreEntity;

@Dao
public interface MoreDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UnlockMoreEntity entity);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(UnlockMoreEntity entity);

    @Query("DELETE FROM unlockMore")
    void delete();

    @Query("SELECT * FROM unlockMore")
    UnlockMoreEntity query();

}
