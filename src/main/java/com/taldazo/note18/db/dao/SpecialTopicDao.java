package com.taldazo.note18.db.dao;

import androidx.room.J_2;
import androidx.room.Z_2;
import androidx.room.l_2;

import com.taldazo.note18.db.entity.SpecialTopicEntity;

@l_2
public interface SpecialTopicDao {

    @Z_2("SELECT * FROM SpecialTopic WHERE id=:id")
    SpecialTopicEntity query(long id);

    /**
     * onConflict 1 makes the generated insert use INSERT OR REPLACE. An entity that collides with
     * an existing row overwrites it.
     */
    @J_2(onConflict = 1)
    void insert(SpecialTopicEntity adContent);

    @Z_2("DELETE FROM SpecialTopic WHERE id=:id")
    void delete(long id);

    @Z_2("DELETE FROM SpecialTopic")
    void deleteAll();

}
