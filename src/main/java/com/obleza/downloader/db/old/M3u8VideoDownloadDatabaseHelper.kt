/*
 * Keeps download records in one SQLite table, "m3u8_video_download", where rows are looked up,
 * updated and deleted by url or by video id, episode and source id. getContentValues flattens a
 * DownloadEntity into columns for writing, and getDataByCursor rebuilds an entity from the current
 * cursor row for every read method. markDownloadUpdateEvent is the single public write path: it
 * checks whether a row with the entity's url exists, then updates it or inserts a new one, each in
 * its own transaction. Read methods open a cursor, map rows, and close it in most paths. Failures
 * are logged and turned into empty lists, null, false or -1 instead of being thrown.
 */
package com.obleza.downloader.db.old

import com.google.gson.Gson as JsonMapper
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.model.M3U8Seg
import download.utils.CommonUtils
import java.util.ArrayList
import org.json.JSONArray

class M3u8VideoDownloadDatabaseHelper(private val context: Context) {
    /**
     * Built on first database access, so constructing this class does not open the database.
     */
    private val mSQLiteHelper: M3U8DownloadSQLiteHelper by lazy {
        M3U8DownloadSQLiteHelper(context)
    }

    /**
     * m3u8 and header are added only when non-null, so an update with either field null leaves
     * that stored column unchanged instead of clearing it.
     */
    private fun getContentValues(entity: DownloadEntity): ContentValues {
        return ContentValues().apply {
            put("videoId", entity.videoId)
            put("state", entity.state)
            put("episode", entity.episode)
            put("sourceId", entity.sourceId)
            put("retryTime", entity.retryTime)
            put("watchTime", entity.watchTime)
            put("contentLength", entity.contentLength)
            put("url", entity.url)
            put("coverUrl", entity.coverUrl)
            put("videoName", entity.videoName)
            put("episodeName", entity.episodeName)
            put("filePath", entity.filePath)
            put("coverFilePath", entity.coverFilePath)
            entity.m3u8?.let {
                // The m3u8 object is stored as a Gson JSON string; getDataByCursor does not read
                // this column back.
                put("m3u8", JsonMapper().toJson(it))
            }
            entity.header?.let {
                put("header", CommonUtils.instance.formatHeaders(it))
            }
            put("fromUrl", entity.fromUrl)
            put("category", entity.category)
        }
    }

    private fun getDataByCursor(cursor: Cursor): DownloadEntity {
        // These three are read before the apply block because inside it "this.url" and friends are
        // the entity's properties being assigned.
        val url = cursor.getString(cursor.getColumnIndexOrThrow("url"))
        val videoName = cursor.getString(cursor.getColumnIndexOrThrow("videoName"))
        val coverUrl = cursor.getString(cursor.getColumnIndexOrThrow("coverUrl"))
        return DownloadEntity().apply {
            this.url = url
            this.videoName = videoName
            this.coverUrl = coverUrl
            videoId = cursor.getLong(cursor.getColumnIndexOrThrow("videoId"))

            // A NULL watchTime or contentLength becomes 0. Otherwise watchTime is read as a float
            // and truncated to a whole number, and contentLength is read as a long.
            var columnIndex = cursor.getColumnIndexOrThrow("watchTime")
            watchTime = if (cursor.isNull(columnIndex)) {
                0.0f
            } else {
                cursor.getFloat(columnIndex)
            }.toLong()

            columnIndex = cursor.getColumnIndexOrThrow("contentLength")
            contentLength = if (cursor.isNull(columnIndex)) {
                0L
            } else {
                cursor.getLong(columnIndex)
            }

            state = cursor.getInt(cursor.getColumnIndexOrThrow("state"))
            episode = cursor.getInt(cursor.getColumnIndexOrThrow("episode"))
            sourceId = cursor.getInt(cursor.getColumnIndexOrThrow("sourceId"))
            retryTime = cursor.getInt(cursor.getColumnIndexOrThrow("retryTime"))
            episodeName = cursor.getString(cursor.getColumnIndexOrThrow("episodeName"))
            filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"))
            coverFilePath = cursor.getString(cursor.getColumnIndexOrThrow("coverFilePath"))

            // An empty or NULL header column leaves the entity's header at whatever DownloadEntity
            // starts with.
            val headerStr = cursor.getString(cursor.getColumnIndexOrThrow("header"))
            if (!TextUtils.isEmpty(headerStr)) {
                header = CommonUtils.instance.parseHeaders(headerStr)
            }

            // getColumnIndex returns -1 for a missing column, unlike getColumnIndexOrThrow, so
            // rows from a table without fromUrl or category still load and those fields keep their
            // defaults.
            columnIndex = cursor.getColumnIndex("fromUrl")
            if (columnIndex >= 0) {
                fromUrl = if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
            }

            val categoryColumnIndex = cursor.getColumnIndex("category")
            if (categoryColumnIndex >= 0) {
                // A present but NULL category is read as 2, not 0.
                category = if (cursor.isNull(categoryColumnIndex)) {
                    2
                } else {
                    cursor.getInt(categoryColumnIndex)
                }
            }
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when there is no database or the
     * insert fails; without setTransactionSuccessful the transaction is rolled back on
     * endTransaction.
     */
    private fun insertVideoDownloadInfo(db: SQLiteDatabase?, entity: DownloadEntity): Long {
        if (db == null) return -1

        var result = -1L
        db.beginTransaction()
        try {
            result = db.insert("m3u8_video_download", null, getContentValues(entity))
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "insertVideoDownloadInfo failed, exception = ${e.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    /**
     * True only when a row with this url exists and the first column of that row is non-empty;
     * with a null column list the query returns every column in table order. Query errors count as
     * "not found".
     */
    private fun isTaskInfoExistInTable(db: SQLiteDatabase?, entity: DownloadEntity): Boolean {
        if (db == null) return false

        var cursor: Cursor? = null
        return try {
            cursor = db.query(
                "m3u8_video_download",
                null,
                "url = ?",
                arrayOf(entity.url),
                null,
                null,
                null,
                null
            )
            cursor?.let { it.moveToFirst() && !TextUtils.isEmpty(it.getString(0)) } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "isTaskInfoExistInTable query failed, exception = ${e.message}")
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Rewrites every row whose url matches and returns how many rows changed, or -1 on a missing
     * database or failure.
     */
    private fun updateDownloadProgressInfo(db: SQLiteDatabase?, entity: DownloadEntity): Long {
        if (db == null)return -1

        var result = -1L
        db.beginTransaction()
        try {
            result = db.update(
                "m3u8_video_download",
                getContentValues(entity),
                "url = ?",
                arrayOf(entity.url)
            ).toLong()
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "updateVideoDownloadInfo failed, exception = ${e.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    /**
     * Exceptions from closing are printed and swallowed, so callers never see a failure here.
     */
    fun close() {
        try {
            mSQLiteHelper.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteAllDownloadInfos() {
        // Deletes every row; a failure rolls the transaction back, leaving the table as it was.
        mSQLiteHelper.writableDatabase?.let { db ->
            db.beginTransaction()
            try {
                db.delete("m3u8_video_download", null, null)
                db.setTransactionSuccessful()
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("DatabaseUtils", "deleteAllDownloadInfos failed, exception = ${e.message}")
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Returns the number of rows removed, 0 when no url matches, or -1 when the database is
     * unavailable or the delete fails.
     */
    fun deleteDownloadItemByUrl(url: String): Int {
        val db = mSQLiteHelper.writableDatabase ?: return -1

        var result = -1
        db.beginTransaction()
        try {
            result = db.delete(
                "m3u8_video_download",
                "url = ? ",
                arrayOf(url)
            )
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "deleteDownloadItemByUrl failed, exception = ${e.message}")
        } finally {
            db.endTransaction()
        }
        return result
    }

    /**
     * Returns all rows in no particular order. If mapping a row throws, the rows read before it
     * are still returned and the cursor is closed in finally.
     */
    fun getAllDownloadTasks(): ArrayList<DownloadEntity> {
        val res = ArrayList<DownloadEntity>()
        mSQLiteHelper.readableDatabase?.let { db ->
            var cursor: Cursor? = null
            try {
                cursor = db.query(
                    "m3u8_video_download",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
                cursor?.let {
                    while (it.moveToNext()) {
                        res.add(getDataByCursor(it))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("DatabaseUtils", "allDownloadTasks failed, exception = ${e.message}")
            } finally {
                cursor?.close()
            }
        }
        return res
    }

    /**
     * Returns null for null input. Entries that are not JSON objects are skipped, so for [obj, 5,
     * obj] the list holds 2 segments. Missing keys give "" for strings, 0 for numbers and false
     * for flags; a missing duration becomes NaN.
     */
    fun getTsList(data: JSONArray?): ArrayList<M3U8Seg>? {
        if (data == null) return null

        // The capacity is only a size hint; the list still starts empty.
        return ArrayList<M3U8Seg>(data.length()).apply {
            for (i in 0 until data.length()) {
                val seg = M3U8Seg()
                data.optJSONObject(i)?.let {
                    seg.apply {
                        url = it.optString("url")
                        name = it.optString("name")
                        parentUrl = it.optString("parentUrl")
                        method = it.optString("method")
                        keyUri = it.optString("keyUri")
                        keyIV = it.optString("keyIV")
                        initSegmentUri = it.optString("initSegmentUri")
                        segmentByteRange = it.optString("segmentByteRange")
                        index = it.optInt("index")
                        sequence = it.optInt("sequence")
                        retryCount = it.optInt("retryCount")
                        tsSize = it.optLong("tsSize")
                        contentLength = it.optLong("contentLength")
                        duration = it.optDouble("duration").toFloat()
                        hasDiscontinuity = it.optBoolean("hasDiscontinuity")
                        hasKey = it.optBoolean("hasKey")
                        hasInitSegment = it.optBoolean("hasInitSegment")
                    }
                    add(seg)
                }
            }
        }
    }

    /**
     * Runs the same unfiltered query as getAllDownloadTasks, so it returns rows of every state.
     * The cursor is closed only after a full loop; an exception skips it-close and returns the
     * rows read so far.
     */
    fun getDownloadingInfos(): ArrayList<DownloadEntity> {
        val res = ArrayList<DownloadEntity>()
        val database = mSQLiteHelper.readableDatabase
        try {
            database?.let { db ->
                db.query("m3u8_video_download", null, null, null, null, null, null, null)?.let {
                    while (it.moveToNext()) {
                        res.add(getDataByCursor(it))
                    }
                    it.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "downloadingInfos failed, exception = ${e.message}")
        }
        return res
    }

    /**
     * Matches on all three ids and maps only the first matching row; no match, no database or any
     * error yields null.
     */
    fun getDownloadTask(videoId: Long, episode: Int, sourceId: Int): DownloadEntity? {
        val db = mSQLiteHelper.readableDatabase ?: return null

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "m3u8_video_download",
                null,
                "videoId = ? AND episode = ? AND sourceId = ?",
                arrayOf(videoId.toString(), episode.toString(), sourceId.toString()),
                null,
                null,
                null,
                null
            )
            // Returning from inside try still runs finally, so the cursor is closed before the
            // value reaches the caller.
            return cursor?.let {
                if (it.moveToNext()) getDataByCursor(it) else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "getDownloadTask failed, exception = ${e.message}")
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * Returns rows for this video whose state is 7. No matches give an empty list, while a missing
     * database or a failed query gives null, so callers can tell the two apart.
     */
    fun getDownloadTaskByVideoId(videoId: Long): ArrayList<DownloadEntity>? {
        val db = mSQLiteHelper.readableDatabase ?: return null

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "m3u8_video_download",
                null,
                "videoId = ? AND state = ?",
                arrayOf(videoId.toString(), "7"),
                null,
                null,
                null,
                null
            )
            return cursor?.let {
                ArrayList<DownloadEntity>().apply {
                    while (it.moveToNext()) {
                        add(getDataByCursor(it))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "getDownloadTaskByVideoId failed, exception = ${e.message}")
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * use closes the cursor whether the loop finishes or throws; on a failure the list keeps the
     * rows mapped before it.
     */
    fun getSuccessDownloads(): ArrayList<DownloadEntity> {
        val res = ArrayList<DownloadEntity>()
        mSQLiteHelper.readableDatabase?.let { db ->
            try {
                db.query(
                    "m3u8_video_download",
                    null,
                    "state = ?",
                    arrayOf("7"),
                    null,
                    null,
                    null,
                    null
                )?.use {
                    while (it.moveToNext()) {
                        res.add(getDataByCursor(it))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d("DatabaseUtils", "successDownloads failed, exception = ${e.message}")
            }
        }
        return res
    }

    /**
     * True when at least one row has a state other than 7 and 8. Only the state column is fetched
     * since existence is all that matters. A row with NULL state does not count, because NULL !=
     * '7' is not true in SQL.
     */
    fun hasDownloadingTask(): Boolean {
        val db = mSQLiteHelper.readableDatabase ?: return false

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "m3u8_video_download",
                arrayOf("state"),
                "state != ? AND state != ?",
                arrayOf("7", "8"),
                null,
                null,
                null,
                null
            )
            return cursor?.moveToNext() ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "hasDownloadingTask failed, exception = ${e.message}")
        } finally {
            cursor?.close()
        }
        return false
    }

    /**
     * Looks up the first row with this url and returns it mapped, or null when none matches or the
     * query fails.
     */
    fun isAddedTask(url: String): DownloadEntity? {
        val db = mSQLiteHelper.readableDatabase ?: return null

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "m3u8_video_download",
                null,
                "url = ?",
                arrayOf(url),
                null,
                null,
                null,
                null
            )
            return cursor?.let { if (it.moveToNext()) getDataByCursor(it) else null }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "isAddedTask failed, exception = ${e.message}")
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * The result means different things per branch: a row count after an update (such as 1) or the
     * new row id after an insert (such as 42), and -1 on failure in either branch.
     */
    fun markDownloadUpdateEvent(item: DownloadEntity): Long {
        val db = mSQLiteHelper.writableDatabase ?: return -1

        // The existence check runs before the write on the same writable handle, so an entity
        // whose url is already stored is never inserted a second time through this method.
        return if (isTaskInfoExistInTable(db, item)) {
            updateDownloadProgressInfo(db, item)
        } else {
            insertVideoDownloadInfo(db, item)
        }
    }

    /**
     * Same lookup by url as isAddedTask, returning the first matching row or null when there is
     * none or an error occurs.
     */
    fun getDownloadTask(url: String): DownloadEntity? {
        val db = mSQLiteHelper.readableDatabase ?: return null

        var cursor: Cursor? = null
        try {
            cursor = db.query(
                "m3u8_video_download",
                null,
                "url=?",
                arrayOf(url),
                null,
                null,
                null,
                null
            )
            return cursor?.let { if (it.moveToNext()) getDataByCursor(it) else null }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("DatabaseUtils", "getDownloadTask failed, exception = ${e.message}")
        } finally {
            cursor?.close()
        }
        return null
    }
}
