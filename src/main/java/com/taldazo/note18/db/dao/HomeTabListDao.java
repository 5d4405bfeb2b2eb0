/*
 * Declares Room operations on the homeGenre table. Rows are read by adapterKey or by genre, page
 * and version, and updated by adapterKey. HomeTabListDao_Impl in this package carries these
 * operations out.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.taldazo.note18.network.response.HomeTabAdapterResponse;

import java.util.List;

/**
 * 首页-单元格补充数据
 */

@Dao
public interface HomeTabListDao {

    @Query("SELECT * FROM homeGenre WHERE genreId=:genreId AND page=:page AND version=:version")
    HomeTabAdapterResponse query(long genreId, int page, long version);

    @Query("SELECT * FROM homeGenre WHERE adapterKey=:adapterKey")
    HomeTabAdapterResponse query(String adapterKey);

    @Query("SELECT * FROM homeGenre")
    List<HomeTabAdapterResponse> queryAll();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(HomeTabAdapterResponse response);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HomeTabAdapterResponse responseList);

    @Query("DELETE FROM homeGenre")
    void delete();

    /**
     * Removes every row for that genre and page whatever its version, unlike the three-field query
     * above.
     */
    @Query("DELETE FROM homeGenre WHERE genreId=:genreId AND page=:page")
    void delete(long genreId, int page);

}
