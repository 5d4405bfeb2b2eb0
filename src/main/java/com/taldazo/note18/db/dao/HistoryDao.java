package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.X0_2;
import androidx.room.Z_2;
import androidx.room.l_2;

import com.taldazo.note18.db.entity.HistoryEntity;

import java.util.List;

/**
 * History rows are keyed by videoId. There is at most one history entry per video, given the
 * replace-on-conflict insert.
 */
@l_2
public interface HistoryDao {

    @J_2(onConflict = 1)
    void insert(HistoryEntity entity);

    @Z_2("DELETE FROM History WHERE videoId=:videoId")
    void delete(long videoId);

    @Z_2("SELECT * FROM History ORDER BY updateTime DESC")
    List<HistoryEntity> queryAll();

    /**
     * Returns null when this video has no history row.
     */
    @Z_2("SELECT * FROM History WHERE videoId=:videoId")
    HistoryEntity query(long videoId);

    @X0_2(onConflict = 1)
    int update(HistoryEntity entity);
}
