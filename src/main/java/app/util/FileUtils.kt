/*
 * Measures and manages the app's storage: folder sizes, file-system totals and free space, the
 * choice between the primary external volume and a secondary one, and clearing of cache contents.
 * That choice relies on Context's external cache and files directory arrays, where the first entry
 * is the primary volume and later entries are secondary volumes. Byte counts come from StatFs or
 * the Blankj helpers, and formatSize turns them into short display strings.
 */
package app.util

import android.content.Context
import android.os.Environment
import android.os.StatFs

import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.FileUtils as BlankjFileUtils
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.base.BaseApplication

import java.io.File
import java.text.DecimalFormat

object FileUtils {
    /**
     * More than one entry means a secondary external volume is mounted.
     */
    fun hasMultipleExternalCaches(context: Context): Boolean {
        return context.externalCacheDirs.size > 1
    }

    fun hasSdcardCache(): Boolean {
        return SDCardUtils.isSDCardEnableByEnvironment() && hasMultipleExternalCaches(BaseApplication.instance())
    }

    /**
     * Adds up file lengths below the given file, recursing into subfolders. A null, unreadable or
     * non-directory file counts as 0, because listFiles returns null for it.
     */
    fun getFolderSize(file: File?): Long {
        if (file == null) {
            return 0L
        }
        var size = 0L
        val files = file.listFiles()
        if (files == null) return 0L
        for (f in files) {
            size += when {
                f != null && f.isDirectory -> getFolderSize(f)
                f != null && f.isFile -> f.length()
                else -> {
                    0L
                }
            }
        }
        return size
    }

    fun getDataTotalSize(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.blockSizeLong * stat.blockCountLong
    }

    fun getDataAvailableSize(): Long {
        val statFs = StatFs(Environment.getDataDirectory().path)
        val blockSize = statFs.blockSizeLong
        return statFs.availableBlocksLong * blockSize
    }

    /**
     * Index 1 is the first secondary volume. With only one volume this throws, so check
     * hasSdcardCache first.
     */
    fun getSdcardTotalSize(): Long {
        return BlankjFileUtils.getFsTotalSize(BaseApplication.instance().getExternalFilesDirs(null)[1].absolutePath)
    }

    fun getSdcardAvailableSize(): Long {
        return BlankjFileUtils.getFsAvailableSize(BaseApplication.instance().getExternalFilesDirs(null)[1].absolutePath)
    }

    /**
     * Uses the last, secondary files directory only when MultiDownloadManager.isDownloadSdcard()
     * and hasSdcardCache are both true; otherwise it uses the primary one. The VideoDownload
     * folder is only named here, not created.
     */
    fun getVideoDownloadDir(context: Context): File {
        val dirs = context.getExternalFilesDirs(null)
        if (!MultiDownloadManager.isDownloadSdcard()) {
            val path = dirs.first().absolutePath + File.separatorChar + "VideoDownload"
            return File(path)
        }
        if (hasSdcardCache()) {
            val path =
                dirs.last().absolutePath + File.separatorChar + "VideoDownload"
            return File(path)
        }
        val path = dirs.first().absolutePath + File.separatorChar + "VideoDownload"
        return File(path)
    }

    /**
     * Empties the primary external cache directory but keeps the directory itself. The inner call
     * is Kotlin's File.deleteRecursively extension, not this object's method.
     */
    fun clearExternalCache(context: Context) {
        context.externalCacheDirs?.let {
            val cacheDir = it.firstOrNull()
            cacheDir?.listFiles()?.forEach { file ->
                file.deleteRecursively()
            }
        }
    }

    fun getExternalCachePath(context: Context): String {
        val cacheDir = context.externalCacheDirs.first()
        return cacheDir.absolutePath
    }

    /**
     * Prefers the last entry, which is a secondary volume when one is present.
     */
    fun getExternalFilesPath(context: Context): String {
        val externalFilesDirs = context.getExternalFilesDirs(null)
        val path = if (externalFilesDirs.size > 1) {
            externalFilesDirs.last().absolutePath
        } else {
            externalFilesDirs.first().absolutePath
        }
        return path
    }

    /**
     * Deletes depth-first and stops at the first child that fails, returning false and leaving the
     * remaining files in place. A null or nonexistent file also returns false.
     */
    fun deleteRecursively(file: File?): Boolean {
        when {
            file != null && file.isDirectory -> {
                val children = file.list()
                children?.let {
                    for (child in it) {
                        val success = deleteRecursively(File(file, child))
                        if (!success) {
                            return false
                        }
                    }
                }
                return file.delete()
            }

            file != null && file.isFile -> {
                return file.delete()
            }

            else -> {
            }
        }
        return false
    }


    /**
     * StatFs throws IllegalArgumentException for a path that is not on a mounted file system.
     */
    fun getAvailableSize(file: String): Long {
        val stat = StatFs(file)
        return stat.blockSizeLong * stat.availableBlocksLong
    }

    fun getTotalSize(file: String): Long {
        val stat = StatFs(file)
        return stat.blockCountLong * stat.blockSizeLong
    }

    /**
     * Only builds the path; the imgCache folder is not created here.
     */
    fun getImageCachePath(context: Context): String {
        val path = "${getExternalCachePath(context)}/imgCache"
        return path
    }

    fun getExternalStorageTotalSize(): String {
        val path = Environment.getExternalStorageDirectory().path
        return formatSize(getTotalSize(path))
    }

    fun getExternalStorageAvailableSize(): String {
        val path = Environment.getExternalStorageDirectory().path
        return formatSize(getAvailableSize(path))
    }

    fun getExternalFilesTotalSize(context: Context): String {
        val path = context.getExternalFilesDirs(null).last().absolutePath
        return formatSize(getTotalSize(path))
    }

    fun getExternalFilesAvailableSize(context: Context): String {
        val path = context.getExternalFilesDirs(null).last().absolutePath
        return formatSize(getAvailableSize(path))
    }

    /**
     * Units step by 1024 but switch just before the next unit, so 999 KB or more is shown as MB.
     * Example: 1000 bytes is not under 1000, so it prints 1000/1024 = 0.977 as "1.0KB". Another:
     * 1,048,000 is at least 999 × 1024 = 1,022,976, so it prints 1,048,000/1,048,576 as "1.0MB".
     */
    fun formatSize(size: Long): String {
        val df = DecimalFormat("0.0")
        val kb = 1024.toFloat()
        val mb = (kb * kb)
        val gb = (mb * kb).toLong()
        return when {
            size < 1000L -> "${size}B"
            size < 999L * 1024 -> "${df.format((size / kb).toDouble())}KB"
            size < 999L * 1024 * 1024 -> "${df.format((size / mb).toDouble())}MB"
            else -> "${df.format(size.toDouble() / gb)}GB"
        }
    }

}
