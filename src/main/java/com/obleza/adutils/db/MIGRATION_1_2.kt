/*
 * Upgrades adContent from schema 1 to 2 by adding an integer plan column, filling existing rows
 * with 0.
 */
package com.obleza.adutils.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class MIGRATION_1_2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE adContent ADD COLUMN `plan` INTEGER NOT NULL DEFAULT 0")
    }
}
