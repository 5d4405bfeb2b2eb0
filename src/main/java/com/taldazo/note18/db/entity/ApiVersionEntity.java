/*
 * Row type for ApiVersionTable holding one version number per type key; the key is not generated,
 * so callers set type, and version starts at 0.
 */
package com.taldazo.note18.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * api版本号
 *
 * */
@Entity(tableName = "ApiVersionTable")
public class ApiVersionEntity {

    /**
     * 构造函数
     *
     * */
    public ApiVersionEntity() {
        this.version = 0;
    }


    /**
     * api管理id
     *
     * */
    @PrimaryKey
    public int type;

    /**
     * api版本号
     *
     * */
    public long version;
}
