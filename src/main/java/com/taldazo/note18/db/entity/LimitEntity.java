package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.taldazo.note18.db.converter.ApiInfoConverters;
import com.taldazo.note18.db.converter.LimitConverters;
import com.taldazo.note18.network.base.BaseResponse;
import com.taldazo.note18.network.response.ApiInfoResponse;
import com.taldazo.note18.network.response.LimitContentResponse;

import java.util.ArrayList;

/**
 * 后台限制
 *
 * */
@Entity(tableName = "limitTable")
@TypeConverters(value = {ApiInfoConverters.class, LimitConverters.class})
public class LimitEntity extends BaseResponse {

    /**
     * id
     * */
    @PrimaryKey(autoGenerate = true)
    public long _id;

    /**
     * 缓存视频条数
     *
     * */
    @Ignore
    public int cc;

    /**
     * 关键词列表
     * String
     * */
    public LimitContentResponse limit;

    /**
     * 最大版本号，如果版本号大于该版本号，就不可以在使用
     *
     * */
    public int mv;


    /**
     * 公告
     *
     * -1 表示初始化。
     *
     * 0表示已读
     * 1表示未读
     *
     * */
    public int news = -1;


    /**
     * abc警告等级
     *
     *
     * */
    public int abc;

    /**
     * 接口列表
     *
     * */
    public ArrayList<ApiInfoResponse> av;

    /**
     * 是否限制 true 为不限制 false 为限制
     *
     *
     * */
    public boolean ip;


}
