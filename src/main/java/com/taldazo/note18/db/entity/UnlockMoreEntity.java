/*
 * Row type for unlockMore keeping a list of DebLockingMoreResponse items as a single column
 * through MoreConverters.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.taldazo.note18.db.converter.MoreConverters;
import com.taldazo.note18.network.base.BaseResponse;
import com.taldazo.note18.network.response.DebLockingMoreResponse;

import java.util.List;

/**
 * 文件名：UnlockMoreEntity
 * 描述：解析获取到的视频数据
 */
@Entity(tableName = "unlockMore")
@TypeConverters(value = {MoreConverters.class})
public class UnlockMoreEntity extends BaseResponse {

    public UnlockMoreEntity() {
    }

    // Not generated and 0 by default, so every object whose _id is left unset maps to the same key
    // 0.
    @PrimaryKey
    public long _id = 0;

    /**
     * 详情信息
     *
     * */
    public List<DebLockingMoreResponse> data;

}
