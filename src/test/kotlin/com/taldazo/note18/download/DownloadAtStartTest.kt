/*
 * Seeds the old SQLite download table with an unfinished HLS download of episode 2, then starts
 * the downloader and the app as a launch after an update would. The downloader must move the row
 * into Room, the home screen must ask to resume, and confirming must open the download list and
 * finish the task. Afterwards the old table must be empty and the segments must match the served
 * files. Both old database objects are reached through the lazy properties that hold them, so the
 * test writes to the same database the app reads.
 */
package com.taldazo.note18.download

import app.util.AppSettings
import com.obleza.downloader.MultiDownloadManager
import com.obleza.downloader.db.DatabaseUtils
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.obleza.downloader.db.old.M3u8VideoDownloadDatabaseHelper
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.waitUntil
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** A download the old app version left unfinished, moved into Room and resumed from the start's prompt. */
@RunWith(RobolectricTestRunner::class)
class DownloadAtStartTest {
    /**
     * Read when the test object is built, so that tear-down can put back whatever value the notice
     * setting had before.
     */
    private val noticeClosed = AppSettings.getInstance().isNoMoreDisplay

    @After
    fun tearDown() {
        AppSettings.getInstance().isNoMoreDisplay = noticeClosed
        cleanUpDownloads()
    }

    /** The old SQLite database, through the app's own helper for it. */
    @Suppress("UNCHECKED_CAST")
    private fun oldDatabase(): M3u8VideoDownloadDatabaseHelper {
        // This is the field backing the lazy property dbHelper; reading its value returns the
        // helper and creates it on first use.
        val field = DatabaseUtils::class.java.getDeclaredField("dbHelper\$delegate").apply { isAccessible = true }
        return (field.get(DatabaseUtils) as Lazy<M3u8VideoDownloadDatabaseHelper>).value
    }

    /** Its table, as that version wrote it. */
    private fun oldTable(): SQLiteDatabase {
        val field = M3u8VideoDownloadDatabaseHelper::class.java.getDeclaredField("mSQLiteHelper\$delegate")
            .apply { isAccessible = true }
        // The same approach one level down reaches the helper's own SQLiteOpenHelper and a
        // writable database.
        return (field.get(oldDatabase()) as Lazy<SQLiteOpenHelper>).value.writableDatabase
    }

    @Test
    fun oldDownloadMovesIntoRoomAndResumesFromThePrompt() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        createDownloaderProvider()
        // The previous app version left a download of episode 2 running in its database.
        oldTable().insert("m3u8_video_download", null, ContentValues().apply {
            put("url", TestServer.server.baseUrl + "media/hls/ep2/index.m3u8")
            put("videoId", 101)
            put("videoName", "青石巷")
            put("sourceId", 2)
            put("episode", 1)
            put("episodeName", "2")
            put("state", 4)
        })
        // The start with that database: the downloader moves the row, then the home screen asks.
        // The user had closed the server's notice for good, so nothing else is asked first.
        AppSettings.getInstance().isNoMoreDisplay = 1L
        app.initDownloader()
        waitUntil("the old download moved into Room") { MultiDownloadManager.hasDownloadingTask() }
        val main = startApp()
        val runner = ServiceRunner()
        confirmDialog(main)
        started<DownloadDetailActivity>(main)
        runner.waitFor("the resumed download to finish") { storedTasks().singleOrNull()?.state == 7 }

        assertTrue(oldDatabase().getAllDownloadTasks().isEmpty())
        val task = storedTasks().single()
        // The folder name joins the inserted videoName, sourceId and episode: 青石巷, 2 and 1 give
        // 青石巷_2_1.
        assertEquals("青石巷_2_1", File(task.fileDirPath!!).name)
        for (i in 0..2) {
            assertArrayEquals(File(mediaDir, "hls/ep2/seg$i.ts").readBytes(), File(task.fileDirPath, "TsList/$i.ts").readBytes())
        }
    }
}
