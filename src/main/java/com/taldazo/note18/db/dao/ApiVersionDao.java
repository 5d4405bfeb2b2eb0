package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.Z_2;
import androidx.room.l_2;

import com.taldazo.note18.db.entity.ApiVersionEntity;

/**
 * The implementation stores rows with INSERT OR REPLACE, so inserting an existing type overwrites
 * its version.
 */
@l_2
public interface ApiVersionDao {
    @J_2(onConflict = 1)
    void insert(ApiVersionEntity entity);

    @Z_2("SELECT * FROM ApiVersionTable WHERE type=:type")
    ApiVersionEntity query(int type);

    @Z_2("DELETE FROM ApiVersionTable")
    void deleteAll();

    @Z_2("DELETE FROM ApiVersionTable WHERE type=:type")
    void deleteByType(int type);
}
