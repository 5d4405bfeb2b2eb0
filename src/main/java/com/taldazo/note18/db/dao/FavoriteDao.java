package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.X0_2;
import androidx.room.Z_2;
import androidx.room.l_2;

import com.taldazo.note18.db.entity.FavoriteEntity;

import java.util.List;

/**
 * Each row is keyed by videoId. Delete, query and update all select rows by that value.
 */
@l_2
public interface FavoriteDao {

    @J_2(onConflict = 1)
    void insert(FavoriteEntity entity);

    @Z_2("DELETE FROM Favorite WHERE videoId=:videoId")
    void delete(long videoId);

    @Z_2("SELECT * FROM Favorite ORDER BY updateTime DESC")
    List<FavoriteEntity> queryAll();

    /**
     * Returns the stored videoId when the favorite exists and null otherwise, which serves as a
     * presence check.
     */
    @Z_2("SELECT videoId FROM Favorite WHERE videoId=:videoId")
    Long query(long videoId);

    @X0_2(onConflict = 1)
    int update(FavoriteEntity entity);
}
