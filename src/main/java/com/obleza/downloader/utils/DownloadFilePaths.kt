package com.obleza.downloader.utils

import android.text.TextUtils
import com.blankj.utilcode.util.FileUtils
import com.obleza.downloader.MultiDownloadManager
import java.io.File

/**
 * 一些公共文件路径
 */
object DownloadFilePaths {

    const val ROOT_DIR_NAME = "Obleza"
    const val M3U_DIR_NAME = "M3U"
    const val KEYS_DIR_NAME = "Keys"
    const val PROXY_DIR_NAME = "Proxy"
    const val TS_LIST_DIR_NAME = "TsList"
    const val MP4_DIR_NAME = "Mp4"

    const val LOCAL_M3U_FILE_NAME = "local.m3u"
    const val PROXY_M3U8_FILE_NAME = "proxy.m3u8"
    const val FINAL_MP4_FILE_NAME = "final.mp4"

    fun deleteKeysDirectory(downloadPath:String?){
        if (downloadPath == null || TextUtils.isEmpty(downloadPath)){
            return
        }
        // Example: "/d" becomes "/d/Keys", which is passed to deleteAllInDir. A null or empty path does
        // nothing.
        val keysPath = downloadPath+File.separator+ KEYS_DIR_NAME
        FileUtils.deleteAllInDir(keysPath)
     }

    /**
     * 删除M3U8文件
     */
    fun deleteLocalM3u8File(downloadPath : String?){
        if (downloadPath == null || TextUtils.isEmpty(downloadPath)){
            return
        }
        // Only the file "/d/M3U/local.m3u" goes to FileUtils.delete, and the M3U directory is kept.
        val m3u8Path
                = downloadPath+File.separator+ M3U_DIR_NAME + File.separator+ LOCAL_M3U_FILE_NAME
        FileUtils.delete(m3u8Path)
    }

    fun deleteProxyDirectory(downloadPath: String?){
        if (downloadPath == null || TextUtils.isEmpty(downloadPath)){
            return
        }
        val proxyPath = downloadPath+File.separator+ PROXY_DIR_NAME
        FileUtils.deleteAllInDir(proxyPath)
    }

    /**
     * 获取 keys 目录
     */
    fun getKeysDirectory(downloadPath:String?) : String?{
        if (downloadPath == null || TextUtils.isEmpty(downloadPath)){
            return null
        }
        val keysPath = downloadPath+File.separator+ KEYS_DIR_NAME
        if (!FileUtils.createOrExistsDir(keysPath)){
            return null
        }
        return keysPath
    }

    fun getLocalM3u8Path(downloadPath: String?) : String?{
        if (downloadPath == null || TextUtils.isEmpty(downloadPath)){
            return null
        }

        val localM3uPath
                = downloadPath+File.separator+ M3U_DIR_NAME

        // Only the M3U directory must pass createOrExistsDir, so the returned local.m3u path may not exist
        // yet.
        if (!FileUtils.createOrExistsDir(localM3uPath)){
            return null
        }

        return localM3uPath+File.separator+ LOCAL_M3U_FILE_NAME
    }

    /**
     * 获取下载路径
     */
    fun getDownloadDirectory(): String?{

        var downloadPath: String
        val externalFilesDirs = ContextProvider.application.getExternalFilesDirs(
            null
        )
        // With no external storage volumes there is no download directory.
        if (externalFilesDirs.size == 0) {
            return null
        }

        // With the sdcard option, index 1 is used when a second volume exists and is available.
        // Otherwise both branches use first() of the same array.
        downloadPath = if (MultiDownloadManager.isDownloadSdcard()) {
            if (externalFilesDirs.size > 1 && externalFilesDirs[1] != null) {
                externalFilesDirs[1].absolutePath
            } else {
                externalFilesDirs.first().absolutePath
            }
        } else {
            externalFilesDirs.first().absolutePath
        }

        // Example: ".../files" becomes ".../files/Obleza". Null if createOrExistsDir rejects it.
        downloadPath = downloadPath+File.separator+ ROOT_DIR_NAME
        if (!FileUtils.createOrExistsDir(downloadPath)) {
            return null
        }
       return downloadPath
    }


    fun getFinalMp4Path(downloadDir:String?) : String?{

        // TextUtils.isEmpty also covers null, so downloadDir is non-null past this check.
        if (TextUtils.isEmpty(downloadDir)){
            return null
        }

        val finalMp4Path
                = downloadDir + File.separator+ MP4_DIR_NAME

        if (!FileUtils.createOrExistsDir(finalMp4Path)){
            return null
        }
        // Example: "/d" becomes "/d/Mp4/final.mp4". Only the Mp4 directory goes through createOrExistsDir.
        val finalMp4File =
            finalMp4Path + File.separator+ FINAL_MP4_FILE_NAME
        return  finalMp4File
    }

    fun getProxyM3u8Path(downloadDir:String?) : String?{

        if (TextUtils.isEmpty(downloadDir)){
            return null
        }

        val proxyPath = downloadDir + File.separator+ PROXY_DIR_NAME

        if (!FileUtils.createOrExistsDir(proxyPath)){
            return null
        }
        val m3u8File =
            proxyPath + File.separator+ PROXY_M3U8_FILE_NAME

        // Unlike the MP4 path, the m3u8 file itself must also pass createOrExistsFile, else null.
        if (!FileUtils.createOrExistsFile(m3u8File)){
            return null
        }
        return  m3u8File
    }


    fun getTsListDirectory(proxyDir: String?) : String?{
       if (TextUtils.isEmpty(proxyDir)){
            return null
       }
        val tsListDir
                = proxyDir + File.separator+ TS_LIST_DIR_NAME

        if (!FileUtils.createOrExistsDir(tsListDir)){
            return null
        }
        return tsListDir
    }

    /**
     * 新建任务文件路径.
     */
    fun getDownloadFilePath(fileName: String) : String?{

        // Null when no download directory resolves. fileName is appended as given, e.g.
        // ".../Obleza/abc".
        val currentDownladPath = getDownloadDirectory() ?: return null
        val taskFilePath = currentDownladPath + File.separator + fileName
        if (!FileUtils.createOrExistsDir(taskFilePath)){
            return null
        }
        return taskFilePath
    }

    /**
     * 获取 ts 文件路径
     */
    fun buildTsFilePath(downloadingPath: String?, tsFilePath: String): String {
        // Plain concatenation with no checks. tsFilePath is joined as a path relative to
        // downloadingPath.
        return downloadingPath + File.separator + tsFilePath
    }
}
