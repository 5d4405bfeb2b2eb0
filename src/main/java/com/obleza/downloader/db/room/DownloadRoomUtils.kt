/*
 * Holds one process-wide Room database over DownloadEntity in a volatile field. initRoom must run
 * first, and after that getInstance and instance return the same object; before that, both throw.
 */
package com.obleza.downloader.db.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obleza.downloader.db.DownloadEntity

@Database(entities = [DownloadEntity::class], version = 1)
abstract class DownloadRoomUtils: RoomDatabase() {

    abstract fun downloadDao() : DownloadDao

    companion object{

        @Volatile
        private var INSTANCE : DownloadRoomUtils? = null

        private fun buildDatabase(context: Context): DownloadRoomUtils {
            // The application context keeps the singleton from holding an activity, and when no
            // migration covers a version change, the destructive fallback recreates the tables and
            // drops their rows.
            return Room.databaseBuilder(context.applicationContext,
                    DownloadRoomUtils::class.java, "Download.db")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()// 无迁移时重建表
                    .allowMainThreadQueries()
                    .build()
        }

        //必须先初始化才能调用
        fun getInstance(): DownloadRoomUtils{
            if (INSTANCE == null){
                throw NullPointerException("Room is need init!!!")
            }
            return INSTANCE!!
        }

        /** The same database as getInstance(). */
        val instance: DownloadRoomUtils
            /**
             * JvmName is needed because the default getter would be named getInstance on the JVM
             * and clash with the function above.
             */
            @JvmName("instanceProperty") get() = getInstance()

        fun initRoom(context: Context){

            if (INSTANCE == null){
                synchronized(this){
                    // Checked again inside the lock so that two threads passing the first check
                    // together build only one database.
                    if (INSTANCE == null){
                        INSTANCE = buildDatabase(context)
                    }
                }
            }

        }

    }

}
