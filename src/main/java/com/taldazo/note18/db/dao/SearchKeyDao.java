/*
 * Declares Room access to the SearchKey table of saved search keywords, each with a timestamp. It
 * can read the newest keywords up to a limit, a live list of every row, or the row count.
 * deleteBatch removes each row whose timestamp is among the oldest limit timestamps, so with limit
 * 2 and timestamps 1, 1, 1, 5, all three rows stamped 1 are deleted.
 */
package com.taldazo.note18.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Query;
import androidx.room.Dao;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.taldazo.note18.db.entity.SearchKeyEntity;

import java.util.List;

@Dao
public interface SearchKeyDao {

    /**
     * Newest first: a limit of 3 over five rows returns the three latest keywords.
     */
    @Query("SELECT keywords FROM SearchKey ORDER BY timestamp DESC LIMIT :limit")
    @Nullable
    List<String> queryKeywordsLimit(int limit);

    @Query("SELECT * FROM SearchKey")
    @Nullable
    LiveData<List<SearchKeyEntity>> queryKeywords();
    @Query("SELECT count(*) FROM SearchKey")
   long queryKeywordsCount();
    /**
     * 删除最早的搜索记录
     */
    @Query("DELETE FROM SearchKey where timestamp in(select timestamp FROM SearchKey ORDER BY  timestamp ASC LIMIT :limit)")
    void deleteBatch(int limit);
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull SearchKeyEntity model);

    @Update
    void update(@NotNull SearchKeyEntity model);

    /**
     * Removes every row whose keyword equals key, however many there are.
     */
    @Query("DELETE FROM SearchKey WHERE keywords=:key")
    void delete(@NotNull String key);
    @Query("DELETE FROM SearchKey")
    void deleteAll();


}
