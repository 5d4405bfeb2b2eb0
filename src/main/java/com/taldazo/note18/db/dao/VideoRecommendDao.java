/*
 * Declares the recommendation cache on videoRecommend: insert and update replace on conflict,
 * since onConflict = 1 is the replace strategy.
 */
package com.taldazo.note18.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.taldazo.note18.db.entity.VideoRecommendEntity;

@Dao
public interface VideoRecommendDao {

    /**
     * 插入数据
     *
     * */
    @Insert(onConflict = 1)
    void insert(VideoRecommendEntity entity);


    /**
     * 删除某个分类下的推荐数据
     * */
    @Query("DELETE FROM videoRecommend WHERE genreId=:genreId")
    void delete(long genreId);

    /**
     * 删除所有记录
     * */
    @Query("DELETE FROM videoRecommend")
    void deleteAll();


    /**
     * 数据更新
     * */
    @Update(onConflict = 1)
    int update(VideoRecommendEntity entity);

    /**
     * Returns a single entity, so when several rows share a genreId only one comes back.
     */
    @Query("SELECT * FROM videoRecommend WHERE genreId=:genreId")
    VideoRecommendEntity query(int genreId);
}
