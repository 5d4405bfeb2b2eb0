package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.X0_2;
import androidx.room.Z_2;
import androidx.room.l_2;

import com.taldazo.note18.db.entity.HomeEntity;

/**
 * homeTab is used as a single cached entry. query and delete act on the whole table.
 */
@l_2
public interface HomeGenreDao {

    @J_2(onConflict = 1)
    void insert(HomeEntity entity);

    @X0_2(onConflict = 1)
    int update(HomeEntity entity);

    /**
     * There is no WHERE or ORDER BY, so if several rows exist, which one is returned is not fixed.
     */
    @Z_2("SELECT * FROM homeTab")
    HomeEntity query();

    /**
     * Removes every row in homeTab.
     */
    @Z_2("DELETE FROM homeTab")
    void delete();
}
