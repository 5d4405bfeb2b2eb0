/*
 * Reports storage sizes and resolves cache and file directories on the application context, using
 * Blankj utilities for sizes and formatting. Internal figures come from the data path. External
 * figures come from the second app-specific external files directory, which is null when only one
 * exists. clearAllData wipes the json, image and video cache folders, the web file collection and
 * tables reached through ExchangeRoomUtils DAOs, deleting each video's source file along the way
 * and rewriting the home tab row. clearAllDataAsync hands that same work to DbTransactor, together
 * with the scope it supplies.
 */
package app.util

import app.transaction.TransactionScope
import app.web.WebFileCollection
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.FileUtils as BlankjFileUtils
import com.blankj.utilcode.util.PathUtils
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.HomeEntity
import java.io.File

object StoreUtils {
    val internalAvailableSize: Long
        /**
         * 返回内部存储可用大小
         *
         * @return 单位：byte(字节)
         */
        get() = BlankjFileUtils.getFsAvailableSize(PathUtils.getDataPath())

    val internalTotalSize: Long
        /**
         * 返回内部存储总大小
         *
         * @return 单位：byte(字节)
         */
        get() = BlankjFileUtils.getFsTotalSize(PathUtils.getDataPath())

    /**
     * 是否有第二存储目录可用
     */
    fun hasSecondaryStorage(): Boolean {
        // True when the environment reports a usable SD card, or failing that, when the app has
        // more than one external cache directory.
        if (SDCardUtils.isSDCardEnableByEnvironment()) {
            return true
        }
        val paths: Array<File> = BaseApplication.context.externalCacheDirs
        return paths.size > 1
    }

    val externalAvailableSize: Long
        /**
         * 返回外部存储可用大小
         *
         * @return 单位：byte(字节)
         */
        get() = BlankjFileUtils.getFsAvailableSize(secondaryStoragePath)

    val externalTotalSize: Long
        /**
         * 返回外部存储总大小
         *
         * @return 单位：byte(字节)
         */
        get() = BlankjFileUtils.getFsTotalSize(secondaryStoragePath)

    /**
     * 获取json数据缓存目录路径
     */
    val jsonCacheDir: File
        get() = File(BaseApplication.context.externalCacheDir, "json")

    /**
     * 获取图片缓存目录路径
     */
    val imageCacheDir: File
        get() {
            // Unlike the json and video directories, this one is created on access, so reading the
            // property has a side effect.
            val path = externalCachePath + File.separatorChar + "imageCache"
            val file = File(path)
            if (!file.exists()) file.mkdirs()
            return file
        }

    /**
     * 获取视频文件缓存目录路径
     */
    val videoCacheDir: File
        get() = File(BaseApplication.context.externalCacheDir, "videoLocalCache")

    val secondaryStoragePath: String?
        get() {
            try {
                // Index 0 is the primary volume, so only an entry at index 1 counts as secondary.
                // A single-entry array falls through to null, and a missing secondary directory is
                // created.
                val externalFilesDirs: Array<File?>? =
                    BaseApplication.context.getExternalFilesDirs(null)
                if (externalFilesDirs == null || externalFilesDirs.size == 0) {
                    return null
                } else if (externalFilesDirs.size > 1) {
                    val file = externalFilesDirs[1] ?: return null
                    if (!file.exists()) file.mkdirs()
                    return file.absolutePath
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * 获取外部存储缓存路径
     */
    val externalCachePath: String
        get() {
            // Takes the primary volume's cache directory; first() throws on an empty array.
            val externalCacheDirs = BaseApplication.context.externalCacheDirs
            return externalCacheDirs.first().absolutePath
        }

    /**
     * 格式化文件大小显示数据
     *
     * @param size         单位：byte(字节)
     * @param decimalCount 保留小数的位数
     */
    fun formatSize(size: Long, decimalCount: Int = 0): String {
        return ConvertUtils.byte2FitMemorySize(size, decimalCount)
    }

    /**
     * 清理所有数据
     */
    fun clearAllDataAsync() {
        DbTransactor.execute {
            clearAllData(it)
        }
    }

    /**
     * 清理所有数据
     */
    fun clearAllData(it: TransactionScope) {
        // File caches and the web collection are cleared before the DAO tables. imageCacheDir
        // recreates its folder just before it is deleted here, so the folder is gone afterwards.
        jsonCacheDir.deleteRecursively()
        imageCacheDir.deleteRecursively()
        videoCacheDir.deleteRecursively()
        WebFileCollection.clear()

        val instance = ExchangeRoomUtils.instance
        instance.apiVersionDao().deleteAll()
        instance.limitDao().deleteAll()
        instance.hotSearchDao().delete()
        instance.moreDao().delete()
        instance.limitDao().deleteAll()
        instance.specialTopicDao().deleteAll()
        // Each queried entry is used as a video id: its source file from getSourceFilePath is
        // deleted when present, and its PlayInfoCache entry is removed. A null entry throws at !!.
        instance.videoDetailDao().queryAll()?.forEach {
            val sourcePath = getSourceFilePath(it!!)
            if (!TextUtils.isEmpty(sourcePath)) {
                val sourceFile = File(sourcePath)
                if (sourceFile.exists()) {
                    sourceFile.deleteRecursively()
                }
            }
            PlayInfoCache.removePlayInfo(it)
        }
        instance.videoPlayDao().deleteAll()
        instance.videoRecommendDao().deleteAll()
        val homeTabDao = instance.homeTabDao()
        // The current home row is read before the delete, so its aoe and analysis values carry
        // over into the fresh row, whose other fields reset to 0L, 0 and null. With no row, both
        // values carry over as null.
        val homeEntity = homeTabDao.query()
        homeTabDao.delete()
        homeTabDao.insert(
            HomeEntity(
                0L,
                homeEntity?.aoe,
                0,
                null,
                homeEntity?.analysis
            )
        )
    }

    fun getSourceFilePath(videoId: Long): String {
        // Video 42 maps to "<external files>/SourceInfo/sourceFile_42.tpt". If getExternalFilesDir
        // returns null, the concatenated path starts with "null".
        return (BaseApplication.context.getExternalFilesDir("SourceInfo")?.absolutePath + File.separator
                + "sourceFile_" + videoId + ".tpt")
    }
}
