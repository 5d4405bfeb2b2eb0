package com.obleza.adutils.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Declares a step from version 2 to 3 whose migrate runs no statements.
 */
class MIGRATION_2_3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Schema unchanged between versions 2 and 3.
    }
}
