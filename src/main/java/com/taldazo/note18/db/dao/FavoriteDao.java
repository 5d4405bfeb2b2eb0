/*
 * Declares access to the Favorite table: replacing insert and update, delete by videoId, all rows
 * with the newest updateTime first, and an existence check that returns the videoId or null.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.FavoriteEntity;

import java.util.List;

@Dao
public interface FavoriteDao {

    @Insert(onConflict = 1)
    void insert(FavoriteEntity entity);

    @Query("DELETE FROM Favorite WHERE videoId=:videoId")
    void delete(long videoId);

    @Query("SELECT * FROM Favorite ORDER BY updateTime DESC")
    List<FavoriteEntity> queryAll();

    @Query("SELECT videoId FROM Favorite WHERE videoId=:videoId")
    Long query(long videoId);

    @Update(onConflict = 1)
    int update(FavoriteEntity entity);
}
