/*
 * Room table "videoRecommend" storing one list of CommonVideoEntity per row, serialised through
 * CommonVideoConverters, while the status fields inherited from BaseResponse get no columns.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.taldazo.note18.db.converter.CommonVideoConverters;
import com.taldazo.note18.network.base.BaseResponse;

import java.util.ArrayList;

@TypeConverters(CommonVideoConverters.class)
@Entity(tableName = "videoRecommend")
public class VideoRecommendEntity extends BaseResponse {
    @PrimaryKey(autoGenerate = true)
    public long _id;//无意义，只是给room表识为主键
    /**
     * Stays 0 unless a genre id is assigned before the row is saved.
     */
    public int genreId = 0;
    public ArrayList<CommonVideoEntity> data;
}
