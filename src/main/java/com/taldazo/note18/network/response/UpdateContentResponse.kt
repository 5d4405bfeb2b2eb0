/*
 * Parcelable update info. Every field is written in declaration order and read back in the same
 * order, with each Boolean carried as an Int.
 */
package com.taldazo.note18.network.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 升级内容
 *
 * @property type 0 弹窗，其他跳转升级页
 * @property foreceUpdate 是否强制升级
 * @property downloadApk 是否下载 apk（否则打开链接）
 * @property versionNumber 最新版本号
 * @property success 请求是否成功（本地填写）
 */
class UpdateContentResponse() : Parcelable {
    var success: Boolean = false
    var msg: String? = null
    var type: Int = 0
    var foreceUpdate: Boolean = false
    var downloadApk: Boolean = false
    var title: String? = null
    var txt: String? = null
    var url: String? = null
    var btnTitle: String? = null
    var versionNumber: Int = 0

    /**
     * Must read the ten values in exactly the order writeToParcel writes them. A new field has to
     * be added to both in step, or every value after it shifts.
     */
    constructor(parcel: Parcel) : this() {
        // Only 1 reads as true; any other stored Int reads as false.
        success = parcel.readInt() == 1
        msg = parcel.readString()
        type = parcel.readInt()
        foreceUpdate = parcel.readInt() == 1
        downloadApk = parcel.readInt() == 1
        title = parcel.readString()
        txt = parcel.readString()
        url = parcel.readString()
        btnTitle = parcel.readString()
        versionNumber = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are written as 1 or 0 to match the == 1 checks when reading.
        parcel.writeInt(if (success) 1 else 0)
        parcel.writeString(msg)
        parcel.writeInt(type)
        parcel.writeInt(if (foreceUpdate) 1 else 0)
        parcel.writeInt(if (downloadApk) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(txt)
        parcel.writeString(url)
        parcel.writeString(btnTitle)
        parcel.writeInt(versionNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UpdateContentResponse> {
        override fun createFromParcel(parcel: Parcel): UpdateContentResponse = UpdateContentResponse(parcel)

        override fun newArray(size: Int): Array<UpdateContentResponse?> = arrayOfNulls(size)
    }
}
