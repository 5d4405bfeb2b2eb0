/*
 * Room database holding AdContent rows at schema version 2, reached through a lazily built
 * process-wide singleton. getInstance uses double-checked locking on a volatile field, so
 * concurrent first calls build the database once. Its Context comes from
 * AdLogFormatter.getContext(), which must be ready before the first call.
 */
package com.obleza.adutils.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.obleza.adutils.db.bean.AdContent
import app.ads.AdLogFormatter

@Database(entities = [AdContent::class], version = 2)
abstract class AdRoomUtils : RoomDatabase() {
    abstract fun adDao(): AdDao

    companion object {
        @Volatile
        private var INSTANCE: AdRoomUtils? = null

        fun getInstance(): AdRoomUtils {
            if (INSTANCE == null) {
                INSTANCE = synchronized(this) {
                    INSTANCE ?: buildDatabase(AdLogFormatter.getContext()).also { INSTANCE = it }
                }
            }
            return INSTANCE!!
        }

        private fun buildDatabase(context: Context): AdRoomUtils {
            return Room.databaseBuilder(
                context.applicationContext,
                AdRoomUtils::class.java,
                "Ads.db"
            )
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2())
                .fallbackToDestructiveMigration()
                .build() as AdRoomUtils
        }
    }
}
