/*
 * Upgrades a version 1 database to version 2 by adding the VideoPlayHistoryTable table.
 */
package com.taldazo.note18.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class MIGRATION_1_2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS leaves an existing table untouched instead of failing.
        database.execSQL("CREATE TABLE IF NOT EXISTS `VideoPlayHistoryTable` (" +
                "`videoId` INTEGER NOT NULL DEFAULT 0 PRIMARY KEY, " +
                "`episodeList` TEXT)"
        )
    }
}
