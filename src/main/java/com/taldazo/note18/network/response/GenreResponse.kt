/*
 * Parcelable tab model. writeToParcel and the Parcel constructor must keep the same field order:
 * string, long, int.
 */
package com.taldazo.note18.network.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 首页分类（tab）
 *
 * @property name 名称
 * @property id tab id
 * @property genre_id 分类 id
 */
class GenreResponse(var name: String?, var id: Long, var genre_id: Int) : Parcelable {

    /**
     * Reads the fields back in write order; a null name comes back as null.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readLong(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeLong(id)
        parcel.writeInt(genre_id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GenreResponse> {
        override fun createFromParcel(parcel: Parcel): GenreResponse = GenreResponse(parcel)

        override fun newArray(size: Int): Array<GenreResponse?> = arrayOfNulls(size)
    }
}
