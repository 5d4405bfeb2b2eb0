/*
 * Defines the Room queries for VideoDetail rows of CommonVideoEntity, where one row can be flagged
 * for history, favorites or both. The list queries filter on these flags and sort by their
 * creation times. queryAll returns the ids of rows that are in neither list.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Delete;

import com.taldazo.note18.db.entity.CommonVideoEntity;

import java.util.List;

@Dao
public interface VideoDetailDao {

    @Query("SELECT * FROM VideoDetail WHERE id=:id")
    CommonVideoEntity query(long id);

    @Insert(onConflict = 1)
    void insert(CommonVideoEntity videoDetailEntity);

    @Query("DELETE FROM VideoDetail WHERE id=:id")
    void delete(long id);

    /**
     * Removes the row matching the entity's primary key, whereas the delete(long) overload matches
     * the id column.
     */
    @Delete
    void delete(CommonVideoEntity videoDetailEntity);

    @Query("DELETE FROM VideoDetail")
    void deleteAll();

    @Update
    void update(CommonVideoEntity videoDetailEntity);

    /**
     * Returns the ids of rows flagged as neither favorite nor history.
     */
    @Query("SELECT id FROM VideoDetail WHERE isInFavorite = 0 AND isInHistory = 0")
    List<Long> queryAll();

    @Query("SELECT isInHistory FROM VideoDetail WHERE id=:id")
    boolean queryInHistory(long id);

    /**
     * Newest history entries come first, by createHistoryTime.
     */
    @Query("SELECT * FROM VideoDetail WHERE isInHistory = 1 ORDER BY createHistoryTime DESC")
    List<CommonVideoEntity> queryHistory();

    @Query("SELECT * FROM VideoDetail WHERE isInFavorite = 1  ORDER BY createFavoriteTime DESC")
    List<CommonVideoEntity> queryFavorite();
}
