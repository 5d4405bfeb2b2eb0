package com.taldazo.note18.network.response

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.taldazo.note18.db.converter.CommonVideoConverters
import com.taldazo.note18.db.entity.CommonVideoEntity

import java.util.ArrayList

/**
 * 数据库缓存专用
 *
 * @property adapterKey 缓存Key
 * @property version 版本号
 * @property nextVersion 下一页版本号
 * @property genreId 标签ID
 * @property page 视频数据当前页数
 * @property datas 视频数据缓存
 */
@TypeConverters(CommonVideoConverters::class)
@Entity(tableName = "homeGenre")
class HomeTabAdapterResponse {
    /**
     * adapterKey is the row key, so it must be assigned before the entity is stored.
     */
    @PrimaryKey
    lateinit var adapterKey: String
    var version: Long = 0L
    var nextVersion: Long = 0L
    var genreId: Long = 0L
    var page: Int = 1
    /**
     * Kept in one column through CommonVideoConverters, since Room cannot store a list directly.
     */
    var datas: ArrayList<CommonVideoEntity>? = null
}
