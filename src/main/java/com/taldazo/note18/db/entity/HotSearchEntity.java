/*
 * Row type for hotSearchTable storing a list of hot-search items as one column through
 * HotConverters, alongside the fields it inherits from BaseResponse.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.taldazo.note18.db.converter.HotConverters;
import com.taldazo.note18.network.base.BaseResponse;
import com.taldazo.note18.network.response.HotSearchItemResponse;

import java.util.ArrayList;

/**
 * 热播搜索视频
 *
 * */
@Entity(tableName = "hotSearchTable")
@TypeConverters({HotConverters.class})
public class HotSearchEntity extends BaseResponse {

    // Leaving _id at 0 keeps the generated key unset, so inserting a new object gets a fresh id.
    public HotSearchEntity() {
        this._id = 0;
    }

    /**
     * id
     *
     * */
    @PrimaryKey(autoGenerate = true)
    public long _id;

    /**
     * 热播视频
     *
     * */
    public ArrayList<HotSearchItemResponse> data;

}
