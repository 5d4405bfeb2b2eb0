/*
 * Upgrades the download table's schema from version 1 to 2.
 */
package com.obleza.downloader.db.room

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MIGRATION_1_2: Migration(1,2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // A NOT NULL column needs a default, so existing rows get -1.
        database.execSQL("ALTER TABLE downloadentity ADD COLUMN `downloadType` INTEGER NOT NULL DEFAULT -1")
    }
}
