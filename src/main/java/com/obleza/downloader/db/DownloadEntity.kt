/*
 * Describes one download as a Room row keyed by url that can also be serialized; the M3U8 and
 * header fields are stored through the listed converters. Fields marked @Ignore exist only in
 * memory and return to their defaults when a row is read back.
 */
package com.obleza.downloader.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.obleza.downloader.db.room.M3U8Converters
import com.obleza.downloader.db.room.MapConverters
import com.obleza.downloader.model.M3U8
import java.io.Serializable

/**
 * 下载信息
 */
@Entity
@TypeConverters(
    M3U8Converters::class,
    MapConverters::class
)
class DownloadEntity:Serializable {
    /**
     * The key is not generated, so entities with the same url map to the same row.
     */
    @PrimaryKey(autoGenerate = false)
    lateinit var url :String
    var videoId :Long = 0
    lateinit var videoName :String
    var episode :Int = 0
    var episodeName :String? = null
    @Ignore
    var episodeCount :Int = 0
    var watchTime :Long = 0
    var sourceId: Int = 0
    var coverFilePath: String? = null
    var coverUrl :String? = null
    var filePath :String? = null
    var fromUrl :String? = null
    var category :Int = 0
    @Ignore
    var speed :Long = 0
    var percent :Float = 0f
    var contentLength :Long = 0
    var state : Int = 0
    var errorMsg : String? = null
    var m3u8: M3U8?= null
    var fileDirPath: String? = null
    var retryTime: Int = 0
    var header: HashMap<String, String>? = null
    @Ignore
    var isSelected: Boolean = false
    @Ignore
    var startTaskTime :Long = 0 // 任务启动时间
    @Ignore
    var isNetworkError: Boolean = false
    @Ignore
    var isUpdateWatchTime: Boolean = false// 任务启动后是否上报过观看记录

    /** The same flag as isNetworkError. */
    var networkError: Boolean
        get() = isNetworkError
        /**
         * Renamed because isNetworkError already produces a JVM setter named setNetworkError.
         */
        @JvmName("setNetworkErrorFlag") set(value) {
            isNetworkError = value
        }

    // Function forms of speed, percent, contentLength and errorMsg, as the adapters read them.
    @JvmName("speedOf")
    fun getSpeed(): Long = speed

    /**
     * Each function needs a JvmName, because Kotlin already generates a getPercent getter for
     * percent.
     */
    @JvmName("percentOf")
    fun getPercent(): Float = percent

    @JvmName("contentLengthOf")
    fun getContentLength(): Long = contentLength

    @JvmName("errorMsgOf")
    fun getErrorMsg(): String? = errorMsg

    val fileName: String
        get() {
            // Example: videoName "clip", sourceId 3 and episode 12 give "clip_3_12".
            return "${videoName}_${sourceId}_${episode}"
        }
}
