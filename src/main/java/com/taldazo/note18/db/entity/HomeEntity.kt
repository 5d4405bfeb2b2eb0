/*
 * Describes one home tab row in Room's homeTab table. The genres and analysis lists are stored
 * through HomeGenreConverters and SourceConverters, and a null _id lets Room generate the key on
 * insert.
 */
package com.taldazo.note18.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.taldazo.note18.db.converter.HomeGenreConverters
import com.taldazo.note18.db.converter.SourceConverters
import com.taldazo.note18.network.base.BaseResponse
import com.taldazo.note18.network.response.GenreResponse
import com.taldazo.note18.network.response.SourceResponse

import java.util.ArrayList

@TypeConverters(HomeGenreConverters::class, SourceConverters::class)
@Entity(tableName = "homeTab")
data class
HomeEntity(
    @PrimaryKey(autoGenerate = true)
    var _id: Long?,
    var aoe: String? = null,
    var isOpenCheckIn: Int = 0,
    var genres: ArrayList<GenreResponse>?,
    var analysis: ArrayList<SourceResponse>?,
    var shareUrl: String? = null
) : BaseResponse()
