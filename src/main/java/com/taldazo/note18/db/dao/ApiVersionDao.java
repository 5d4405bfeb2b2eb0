/*
 * Declares the queries on ApiVersionTable: a replacing insert, a lookup of one row by type, and
 * deletion of every row or of the rows of one type.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.ApiVersionEntity;

@Dao
public interface ApiVersionDao {
    @Insert(onConflict = 1)
    void insert(ApiVersionEntity entity);

    @Query("SELECT * FROM ApiVersionTable WHERE type=:type")
    ApiVersionEntity query(int type);

    @Query("DELETE FROM ApiVersionTable")
    void deleteAll();

    @Query("DELETE FROM ApiVersionTable WHERE type=:type")
    void deleteByType(int type);
}
