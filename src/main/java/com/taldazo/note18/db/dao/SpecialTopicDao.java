/*
 * Defines the Room queries for SpecialTopic rows, which are looked up and deleted by their id
 * column. onConflict = 1 is Room's REPLACE strategy, so a conflicting insert overwrites the
 * existing row.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;

import com.taldazo.note18.db.entity.SpecialTopicEntity;

@Dao
public interface SpecialTopicDao {

    @Query("SELECT * FROM SpecialTopic WHERE id=:id")
    SpecialTopicEntity query(long id);

    @Insert(onConflict = 1)
    void insert(SpecialTopicEntity adContent);

    @Query("DELETE FROM SpecialTopic WHERE id=:id")
    void delete(long id);

    @Query("DELETE FROM SpecialTopic")
    void deleteAll();

}
