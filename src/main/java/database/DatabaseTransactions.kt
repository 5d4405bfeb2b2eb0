/*
 * Runs a block inside an SQLite transaction, exclusive by default, and commits only when the block
 * returns normally.
 */
package database

import android.database.sqlite.SQLiteDatabase

/**
 * Transaction wrapper for SQLiteDatabase.
 */
inline fun <T> runInTransaction(
    database: SQLiteDatabase,
    exclusive: Boolean = true,
    block: SQLiteDatabase.() -> T
): T {
    if (exclusive) {
        database.beginTransaction()
    } else {
        database.beginTransactionNonExclusive()
    }

    try {
        // If the block throws, the transaction is never marked successful, so endTransaction rolls
        // it back.
        return database.block().also {
            database.setTransactionSuccessful()
        }
    } finally {
        database.endTransaction()
    }
}
