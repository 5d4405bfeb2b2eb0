/*
 * Upgrades a version 2 database to version 3 by creating the Favorite and History tables, each
 * keyed by videoId.
 */
package com.taldazo.note18.db

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration

class MIGRATION_2_3 : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Room validates migrated tables against their entities, so column names, types,
        // nullability and defaults here must match those entities exactly.
        database.execSQL("CREATE TABLE IF NOT EXISTS `Favorite` (" +
                "`videoId` INTEGER NOT NULL DEFAULT 0 PRIMARY KEY, " +
                "`updateTime` INTEGER NOT NULL, " +
                "`name` TEXT, " +
                "`pic` TEXT, " +
                "`description` TEXT)"
        )
        // The watched columns and updateTime are NOT NULL with no default, so every insert must
        // supply them.
        database.execSQL("CREATE TABLE IF NOT EXISTS `History` (" +
                "`videoId` INTEGER NOT NULL DEFAULT 0 PRIMARY KEY, " +
                "`updateTime` INTEGER NOT NULL, " +
                "`watchedTime` INTEGER NOT NULL, " +
                "`watchedEpisodePos` INTEGER NOT NULL, " +
                "`watchedSourceId` INTEGER NOT NULL, " +
                "`pic` TEXT, " +
                "`name` TEXT, " +
                "`episodeList` TEXT)"
        )
    }
}
