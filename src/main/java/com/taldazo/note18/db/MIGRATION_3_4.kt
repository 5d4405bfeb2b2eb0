/*
 * Migration from version 3 to 4 whose migrate executes no statements.
 */
package com.taldazo.note18.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class MIGRATION_3_4 : Migration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {

    }
}
