/*
 * Declares the Room operations on the adContent table, keyed by adId: inserts that replace, lookup
 * by id, listing every row, and deleting one row or all of them.
 */
package com.obleza.adutils.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obleza.adutils.db.bean.AdContent;

import java.util.List;

@Dao
public interface AdDao {

    /**
     * With REPLACE, inserting a row whose adId already exists overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AdContent content);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<AdContent> content);

    /**
     * The implementation returns null when no row has this adId.
     */
    @Query("SELECT * FROM AdContent WHERE adId=:adId")
    AdContent query(long adId);

    @Query("SELECT * FROM AdContent")
    List<AdContent> queryList();

    @Query("DELETE FROM AdContent WHERE adId=:adId")
    void delete(long adId);

    @Query("DELETE FROM AdContent")
    void deleteAll();
}
