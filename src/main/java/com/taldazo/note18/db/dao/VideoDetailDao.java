package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.X0_2;
import androidx.room.Z_2;
import androidx.room.l_2;
import androidx.room.q_2;

import com.taldazo.note18.db.entity.CommonVideoEntity;

import java.util.List;

@l_2
public interface VideoDetailDao {

    @Z_2("SELECT * FROM VideoDetail WHERE id=:id")
    CommonVideoEntity query(long id);

    /**
     * onConflict 1 replaces an existing row that collides instead of failing.
     */
    @J_2(onConflict = 1)
    void insert(CommonVideoEntity videoDetailEntity);

    @Z_2("DELETE FROM VideoDetail WHERE id=:id")
    void delete(long id);

    @q_2
    void delete(CommonVideoEntity videoDetailEntity);

    @Z_2("DELETE FROM VideoDetail")
    void deleteAll();

    @X0_2
    void update(CommonVideoEntity videoDetailEntity);

    /**
     * Selects ids of rows that are in neither favorites nor history.
     */
    @Z_2("SELECT id FROM VideoDetail WHERE isInFavorite = 0 AND isInHistory = 0")
    List<Long> queryAll();

    @Z_2("SELECT isInHistory FROM VideoDetail WHERE id=:id")
    boolean queryInHistory(long id);

    /**
     * Newest history entries first. Only rows flagged isInHistory = 1 are returned.
     */
    @Z_2("SELECT * FROM VideoDetail WHERE isInHistory = 1 ORDER BY createHistoryTime DESC")
    List<CommonVideoEntity> queryHistory();

    @Z_2("SELECT * FROM VideoDetail WHERE isInFavorite = 1  ORDER BY createFavoriteTime DESC")
    List<CommonVideoEntity> queryFavorite();
}
