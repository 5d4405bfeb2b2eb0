/*
 * Row type for SpecialTopic storing a topic's video list as one column through
 * CommonVideoConverters, together with the topic id, its version and the inherited BaseResponse
 * fields.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.taldazo.note18.db.converter.CommonVideoConverters;
import com.taldazo.note18.network.base.BaseResponse;

import java.util.ArrayList;

/**
 * 文件名：SpecialTopicEntity
 * 描述：专题数据
 */
@Entity(tableName = "SpecialTopic")
@TypeConverters(value = {CommonVideoConverters.class})
public class SpecialTopicEntity  extends BaseResponse {

    // This generated row key is separate from the topic id, so the table itself does not keep
    // topic ids unique.
    @PrimaryKey(autoGenerate = true)
    public long _id;

    /**
     * 专题id
     *
     * */
    public long id;


    /**
     * 版本号
     *
     * */
    public int version;

    /**
     * 详情信息
     * */
    public ArrayList<CommonVideoEntity> data;
}
