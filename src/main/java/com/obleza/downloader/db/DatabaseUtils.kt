/*
 * Runs download-task storage work through AsyncHelper.runAsyncWithCallbacks and reports each
 * result to the caller through a lambda; deleteTask is the only method that does not.
 * exchangeDatabase copies rows from the older SQLite helper into Room, then deletes and closes
 * that old store, and returns the tasks to resume.
 */
package com.obleza.downloader.db

import android.util.Log
import androidx.lifecycle.ViewModel as B0_2
import com.obleza.downloader.db.old.M3u8VideoDownloadDatabaseHelper
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.obleza.downloader.utils.ContextProvider
import com.obleza.downloader.utils.DownloadFilePaths
import download.utils.AsyncHelper

/**
 * Android Room处理工具
 */
object DatabaseUtils : B0_2(){
    const val TAG = "DatabaseUtils"
    /**
     * Built on first access, and only exchangeDatabase uses it, so the old database is opened only
     * when a migration is attempted.
     */
    private val dbHelper by lazy {
        M3u8VideoDownloadDatabaseHelper(ContextProvider.application)
    }
    /**
     * This overload reports neither completion nor failure to the caller.
     */
    fun insertOrUpdateTask(entity: DownloadEntity){
        AsyncHelper.runAsyncWithCallbacks(
            asyncBlock =  {
                DownloadRoomUtils.instance.downloadDao().insert(entity)
            },
            mainBlock = {
            },
            error = {
            }
        )
    }

    /**
     * 插入或更新下载任务表数据
     * @param entity
     *
     */
    fun insertOrUpdateTask(entity: DownloadEntity, finish: ()->Unit){
        AsyncHelper.runAsyncWithCallbacks(
            asyncBlock =  {
                DownloadRoomUtils.instance.downloadDao().insert(entity)
            },
            mainBlock = {
                finish.invoke()
            },
            error = {
            }
        )
    }
    /**
     * If the block fails, the callback still runs, with an empty list.
     */
    fun exchangeDatabase(complete: (taskList: ArrayList<DownloadEntity>)->Unit){
        AsyncHelper.runAsyncWithCallbacks(
            asyncBlock =  {
                val downloadDao = DownloadRoomUtils.instance.downloadDao()
                val oldDbEntityList = dbHelper.getAllDownloadTasks()
                Log.d(TAG,"旧表数据条数 -> ${oldDbEntityList.size}")
                if(oldDbEntityList.isNotEmpty()){
                    // Example: old rows in states 1, 7 and 8 put the state 1 and 7 rows into Room,
                    // and only the state 1 task is returned.
                    Log.d(TAG,"准备交换新旧表数据...")
                    // 状态为 8 的旧任务不迁移
                    val taskList = oldDbEntityList.filter { it.state != 8 }
                    taskList.forEach { oldTaskEntity ->
                        Log.d(TAG,"旧表数据 -> ${oldTaskEntity.fileName} 准备交换...")
                        // The directory is derived from fileName, so videoName "ep", sourceId 2
                        // and episode 5 resolve through the key "ep_2_5".
                        val filePath = DownloadFilePaths.getDownloadFilePath(oldTaskEntity.fileName)
                        oldTaskEntity.fileDirPath = filePath
                        Log.d(TAG,"旧表数据 -> ${oldTaskEntity.fileName} 新增下载文件根路径 fileDirPath=${oldTaskEntity.fileDirPath}")
                        downloadDao.insert(oldTaskEntity)
                        Log.d(TAG,"旧表数据 -> ${oldTaskEntity.fileName} 交换完成...")
                    }
                    val newTaskCount = downloadDao.getAllTasks()?.size ?: 0
                    Log.d(TAG,"新旧表数据交换完成，新表数据长度= $newTaskCount")
                    // The old rows are deleted only after every insert above has run, so a failure
                    // partway through leaves the old table in place.
                    dbHelper.deleteAllDownloadInfos()
                    val oldDownloadingList = dbHelper.getDownloadingInfos()
                    Log.d(TAG,"删除所有旧表数据，再次确认旧表数据长度= ${oldDownloadingList.size}")
                    dbHelper.close()
                    // 回调中不包含状态为 7 的任务
                    taskList.filter { it.state != 7 } as ArrayList<DownloadEntity>
                }else{
                    Log.d(TAG,"旧表无数据，无需交换或已经交换完成...")
                    // When the old table is empty, the tasks come from Room's running-task query
                    // with 7 and 8, and a null result becomes an empty list.
                    val runningList = downloadDao.getRunningTasks(7, 8)
                    if(runningList == null) ArrayList<DownloadEntity>() else runningList as ArrayList<DownloadEntity>
                }
            },
            mainBlock = {
                complete.invoke(it ?: ArrayList())
            },
            error = {
                complete.invoke(ArrayList())
            }
        )
    }

    /**
     * A failed lookup is reported as null, the same as a missing row.
     */
    fun getTaskByUrl(videoUrl: String, success: (DownloadEntity?)->Unit){
        AsyncHelper.runAsyncWithCallbacks(
            asyncBlock =  {
                DownloadRoomUtils.instance.downloadDao().getTaskByUrl(videoUrl)
            },
            mainBlock = {
                success(it)
            },
            error = {
                success(null)
            })
    }

    /**
     * Calls the DAO directly on the caller's thread, unlike the other methods here.
     */
    fun deleteTask(url: String){
        DownloadRoomUtils.instance.downloadDao().delete(url)
    }
}
