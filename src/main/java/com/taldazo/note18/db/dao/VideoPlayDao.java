package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.Z_2;
import androidx.room.l_2;

import com.taldazo.note18.db.entity.VideoPlayHistoryEntity;

//拿播放历史
@l_2
public interface VideoPlayDao {
    @J_2(onConflict = 1)
    void insert(VideoPlayHistoryEntity videoWatchEntity);

    /**
     * Removes only the rows for one video; deleteAll below clears the whole table.
     */
    @Z_2("DELETE FROM VideoPlayHistoryTable WHERE videoId=:videoId")
    void delete(long videoId);

    @Z_2("SELECT * FROM VideoPlayHistoryTable WHERE videoId=:videoId")
    VideoPlayHistoryEntity query(long videoId);

    @Z_2("DELETE FROM VideoPlayHistoryTable")
    void deleteAll();
}
