/*
 * Holds one episode's video id, titles, link, bubble status and playback, lock and download flags,
 * and makes it Parcelable so it can be passed through an Android Parcel. The Parcel constructor
 * and writeToParcel must use the same field order and the same types. That order differs from the
 * declaration order: category and url come before title, and status sits between isPlayed and
 * isDownloaded. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.taldazo.note18.network.response

import android.os.Parcel
import android.os.Parcelable

/**
 * 剧集信息
 *
 * @property videoId 短剧id
 * @property category 当前集分类
 * @property status 气泡状态（-1：不显示）
 * @property url 视频资源
 * @property title 当前播放集数
 * @property videoTitle 视频短剧标题
 * @property isPlaying 是否正在播放
 * @property isLockVideoAd 是否锁定视频广告
 * @property isPlayed 是否已经播放
 * @property isDownloaded 是否已经下载
 * @property isDownloading 是否正在下载
 */
class EpisodesResponse constructor() : Parcelable {
    var videoId: Long = 0L                 // 短剧id
    var title: String? = null              // 当前播放集数
    var videoTitle: String? = null         // 视频短剧标题
    var category: Int = 2                  // 当前集分类
    var status: Int = -1                   // 气泡状态（-1：不显示）
    var isLockVideoAd: Boolean = false     // 是否锁定视频广告
    var isPlaying: Boolean = false         // 是否正在播放
    var isPlayed: Boolean = false          // 视频是否已经播放
    var isDownloaded: Boolean = false      // 视频是否已经下载
    var isDownloading: Boolean = false     // 视频是否正在下载
    var url: String? = null                // 视频资源

    /**
     * Reads must match writeToParcel step for step; reading status as a byte instead of an int
     * would shift every field read after it.
     */
    constructor(parcel: Parcel) : this() {
        videoId = parcel.readLong()
        category = parcel.readInt()
        url = parcel.readString()
        title = parcel.readString()
        videoTitle = parcel.readString()
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        isPlaying = parcel.readByte() != 0.toByte()
        isLockVideoAd = parcel.readByte() != 0.toByte()
        isPlayed = parcel.readByte() != 0.toByte()
        status = parcel.readInt()
        isDownloaded = parcel.readByte() != 0.toByte()
        isDownloading = parcel.readByte() != 0.toByte()
    }

    /**
     * Zero means none of the written fields is flagged as a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(videoId)
        parcel.writeInt(category)
        parcel.writeString(url)
        parcel.writeString(title)
        parcel.writeString(videoTitle)
        parcel.writeByte(if (isPlaying) 1 else 0)
        parcel.writeByte(if (isLockVideoAd) 1 else 0)
        parcel.writeByte(if (isPlayed) 1 else 0)
        parcel.writeInt(status)
        parcel.writeByte(if (isDownloaded) 1 else 0)
        parcel.writeByte(if (isDownloading) 1 else 0)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel lookups
     * need.
     */
    companion object CREATOR : Parcelable.Creator<EpisodesResponse> {
        override fun createFromParcel(parcel: Parcel): EpisodesResponse {
            return EpisodesResponse(parcel)
        }

        /**
         * Returns an array of nulls that the caller fills.
         */
        override fun newArray(size: Int): Array<EpisodesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
