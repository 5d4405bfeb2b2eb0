/*
 * Holds one video's details in two forms: as a Room row in the VideoDetail table, and as a
 * Parcelable that Android components can pass between them. Room stores every property not marked
 * @Ignore, and it turns sourcePlayList into a column through PlayInfoConverters. The parcel
 * carries only some of the fields, in a fixed order that the Parcel constructor and writeToParcel
 * both follow.
 */
package com.taldazo.note18.db.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.taldazo.note18.db.converter.PlayInfoConverters
import com.taldazo.note18.network.base.BaseResponse
import com.taldazo.note18.network.response.CarouselResponse
import com.taldazo.note18.network.response.CategorySearchTagResponse
import com.taldazo.note18.network.response.PlayInfoResponse

import java.util.ArrayList

@TypeConverters(PlayInfoConverters::class)
@Entity(tableName = "VideoDetail")
class CommonVideoEntity() : BaseResponse(), Parcelable {

    /**
     * Room does not generate this key, so the caller must set id before insert, and rows with the
     * same id map to the same row.
     */
    @PrimaryKey(autoGenerate = false)
    var id: Long = 0

    var version: Int = 0

    var type_id: Int = 0

    var category: Int = 0

    var pic: String? = null

    var name: String? = null

    var score: String? = null

    var subtitle: String? = null

    var description: String? = null

    var update_progress: String? = null

    var sourcePlayList: ArrayList<PlayInfoResponse>? = null

    var createHistoryTime: Long = 0

    var createFavoriteTime: Long = 0

    var isInFavorite = false

    var watchedSourceId: Int = -1

    var watchedEpisodePos: Int = 0

    var watchedTimes: Long = 0

    var isInHistory = false

    @Ignore
    var adapterType: Int = 0

    @Ignore
    var url: String? = null

    @Ignore
    var categoryAdapterType: Int = 0

    @Ignore
    var categoryAdapterSearchTag: ArrayList<ArrayList<CategorySearchTagResponse>>? = null

    var director: String? = null

    var actor: String? = null

    @Ignore
    var playInfo: String? = null

    @Ignore
    var carousel: ArrayList<CarouselResponse>? = null

    @Ignore
    var year: String? = null

    @Ignore
    var isUpdateEpisode = false

    @Ignore
    var isSelected = false

    /** The name the home list code uses for isInHistory. */
    var inHistory: Boolean
        /**
         * JvmName avoids a JVM signature clash, because this setter and the one generated for
         * isInHistory would both be named setInHistory.
         */
        @JvmName("assignInHistory") set(value) {
            isInHistory = value
        }
        get() = isInHistory

    /**
     * Renamed for the JVM because the setter generated for categoryAdapterSearchTag already has
     * this name and the same parameter type.
     */
    @JvmName("assignCategoryAdapterSearchTag")
    fun setCategoryAdapterSearchTag(tags: ArrayList<ArrayList<CategorySearchTagResponse>>?) {
        categoryAdapterSearchTag = tags
    }

    var eps: Int = 0

    var lockEps: Int = 0

    /**
     * Reads values in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later value. Fields outside this sequence keep their defaults after
     * unparceling, such as sourcePlayList, watch progress and favorite state.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        version = parcel.readInt()
        type_id = parcel.readInt()
        category = parcel.readInt()
        pic = parcel.readString()
        name = parcel.readString()
        score = parcel.readString()
        subtitle = parcel.readString()
        description = parcel.readString()
        update_progress = parcel.readString()
        adapterType = parcel.readInt()
        url = parcel.readString()
        categoryAdapterType = parcel.readInt()
        director = parcel.readString()
        eps = parcel.readInt()
        lockEps = parcel.readInt()
        actor = parcel.readString()
        playInfo = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(version)
        parcel.writeInt(type_id)
        parcel.writeInt(category)
        parcel.writeString(pic)
        parcel.writeString(name)
        parcel.writeString(score)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(update_progress)
        parcel.writeInt(adapterType)
        parcel.writeString(url)
        parcel.writeInt(categoryAdapterType)
        parcel.writeString(director)
        parcel.writeInt(eps)
        parcel.writeInt(lockEps)
        parcel.writeString(actor)
        parcel.writeString(playInfo)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when it recreates the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CommonVideoEntity> {
        override fun createFromParcel(parcel: Parcel): CommonVideoEntity {
            return CommonVideoEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommonVideoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
