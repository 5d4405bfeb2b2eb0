/*
 * Tests the app's Room data and settings straight through its view models, DAOs and database
 * holders, with no screens. await turns a callback query into a return value by waiting until the
 * callback has delivered a non-null result. favourites and history use await and answer errors
 * with an empty list. The migration test rebuilds old database files with plain SQLite after
 * dropping the holder's cached instance through reflection, so the next initRoom or getInstance
 * opens and upgrades the file.
 */
package com.taldazo.note18.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import app.util.AppSettings
import app.viewmodel.HistoryOrFavoriteViewModel
import app.viewmodel.SearchViewModel
import app.viewmodel.VideoDetailViewModel
import com.obleza.adutils.db.AdRoomUtils
import com.obleza.downloader.db.DatabaseUtils
import com.obleza.downloader.db.DownloadEntity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.CommonVideoEntity
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's local storage: its Room databases as BaseApplication opened them, and its settings. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val db get() = ExchangeRoomUtils.getInstance()

    /**
     * waitUntil polls until the callback has set result; a callback that delivers null, or is
     * never called, fails the wait.
     */
    private fun <T> await(what: String, start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        waitUntil(what) { result != null }
        return result!!
    }

    private fun favourites(): List<FavoriteEntity> =
        await("the favourites") { done -> HistoryOrFavoriteViewModel().getFavorite(done) { done(emptyList()) } }

    private fun history(): List<HistoryEntity> =
        await("the history") { done -> HistoryOrFavoriteViewModel().getHistory(done) { done(emptyList()) } }

    @Test
    fun favouriteIsAddedListedAndRemoved() {
        val detail = VideoDetailViewModel()
        detail.setVideoEntity(CommonVideoEntity().apply { id = 880001; name = "收藏的片" })
        // toggleFavorite returns the new state: true after adding, false after removing.
        assertTrue(detail.toggleFavorite())
        assertEquals("收藏的片", favourites().single { it.videoId == 880001L }.name)
        assertFalse(detail.toggleFavorite())
        assertTrue(favourites().none { it.videoId == 880001L })
    }

    @Test
    fun historyIsSavedListedAndDeleted() {
        val detail = VideoDetailViewModel()
        detail.setVideoEntity(CommonVideoEntity().apply { id = 880002; name = "看过的片" })
        detail.setEpisode(3)
        // 125 000 ms watched on episode 3 must be saved as watchedTime and as the start position
        // of the single episode entry.
        detail.saveWatchHistory(125_000L)
        val saved = history().single { it.videoId == 880002L }
        assertEquals(125_000L, saved.watchedTime)
        assertEquals(3, saved.episodeList!!.single().episode)
        assertEquals(125_000L, saved.episodeList!!.single().startPosition)
        db.historyDao().delete(880002L) // as HistoryActivity deletes
        assertTrue(history().none { it.videoId == 880002L })
    }

    @Test
    fun searchHistoryKeepsTheTenNewestKeys() {
        val search = SearchViewModel()
        // Starts from an empty history, so the count of ten covers only this test's keys.
        search.deleteSearchHistory()
        // Twelve keys 2 ms apart get distinct times, so the newest-first order is defined, and
        // keys 1 and 2 must fall out.
        for (i in 1..12) {
            search.insertHistory("关键词$i")
            Thread.sleep(2)
        }
        val keys = await<List<String>>("the search history") { done -> search.getHistorySearchList(done) { done(emptyList()) } }
        assertEquals((12 downTo 3).map { "关键词$it" }, keys)
        assertEquals(10L, db.searchKeyDao().queryKeywordsCount())
    }

    @Test
    fun detailIsCachedAndTheCacheStaysAt500() {
        val dao = db.videoDetailDao()
        // Emptied first, so the 500 counted below are all this test's rows.
        dao.deleteAll()
        VideoDetailViewModel.VideoDetailVersionUpdater(CommonVideoEntity().apply { id = 880003; name = "缓存的片"; version = 4 }).update()
        assertEquals("缓存的片", dao.query(880003).name)
        assertEquals(4, dao.query(880003).version)
        // The 499 ids plus 880003 fill the table to 500, all inserted in one transaction; storing
        // 880004 must then drop a row to stay at 500.
        db.runInTransaction { for (id in 870001L..870499L) dao.insert(CommonVideoEntity().also { it.id = id }) }
        VideoDetailViewModel.VideoDetailVersionUpdater(CommonVideoEntity().apply { id = 880004 }).update()
        assertNotNull(dao.query(880004))
        assertEquals(500, dao.queryAll().size)
        dao.deleteAll()
    }

    /** Forgets a holder's database, so the next call opens the file anew. */
    private fun dropHolder(holder: Class<out RoomDatabase>) {
        // INSTANCE is read through reflection; closing the old database first lets the file be
        // deleted and rewritten.
        val field = holder.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as RoomDatabase?)?.close()
        field.set(null, null)
    }

    /** A database file made with plain SQLite at [version] from [sql]. */
    private fun oldFile(name: String, version: Int, sql: List<String>) {
        val app = RuntimeEnvironment.getApplication()
        // Context.deleteDatabase also removes the file's journal files, so no earlier schema
        // remains.
        app.deleteDatabase(name)
        val file = app.getDatabasePath(name).apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            sql.forEach(old::execSQL)
            // Setting user_version marks the file as being at this version, so Room runs its
            // migrations from there when it opens the file.
            old.version = version
        }
    }

    @Test
    fun migrationsUpgradeFilesOfTheFirstVersionAndOldHistoryMoves() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // Waits for the move the app's start ran, so that run is over before the test clears the
        // flag.
        waitUntil("the start's history move") { AppSettings.getInstance().isAdapterDBV9() }
        // Exchange.db at version 1: today's tables less those MIGRATION_1_2 and MIGRATION_2_3 add.
        val v1Tables = db.openHelper.readableDatabase.query(
            "SELECT sql FROM sqlite_master WHERE type='table' AND name NOT IN ('VideoPlayHistoryTable'," +
                "'History','Favorite','android_metadata','room_master_table','sqlite_sequence')"
        ).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        // The holder must forget its open Exchange.db before the file is replaced; v1Tables also
        // leaves out SQLite's and Room's own tables.
        dropHolder(ExchangeRoomUtils::class.java)
        // One VideoDetail row, id 7, marked as both in history and in favourites, for the move to
        // carry over.
        oldFile("Exchange.db", 1, v1Tables + ("INSERT INTO VideoDetail (id,eps,version,type_id,lockEps,category," +
            "name,isInHistory,createHistoryTime,isInFavorite,createFavoriteTime,watchedTimes,watchedEpisodePos," +
            "watchedSourceId) VALUES (7,1,1,1,0,2,'旧的片',1,5,1,5,0,0,0)"))
        ExchangeRoomUtils.initRoom(app)
        // Clearing the flag makes runHistoryMigration move again; it sets the flag when done,
        // which the wait below watches.
        AppSettings.getInstance().setAdapterDBV9(false)
        app.runHistoryMigration()
        waitUntil("the history move") { AppSettings.getInstance().isAdapterDBV9() }
        assertEquals("旧的片", db.historyDao().query(7).name)
        assertEquals(listOf(7L), db.favoriteDao().queryAll().map { it.videoId })
        // An old table with favourites and no history moves its favourites too.
        db.openHelper.writableDatabase.execSQL("UPDATE VideoDetail SET id = 8, isInHistory = 0 WHERE id = 7")
        AppSettings.getInstance().setAdapterDBV9(false)
        app.runHistoryMigration()
        waitUntil("the favourites' move") { AppSettings.getInstance().isAdapterDBV9() }
        // The id-8 row has isInHistory 0 but isInFavorite 1, so favourites now hold 7 and 8.
        assertEquals(listOf(7L, 8L), db.favoriteDao().queryAll().map { it.videoId }.sorted())

        // Ads.db at version 1: adContent without plan, which MIGRATION_1_2 adds.
        dropHolder(AdRoomUtils::class.java)
        oldFile("Ads.db", 1, listOf(
            "CREATE TABLE `adContent` (`adId` INTEGER NOT NULL, `adType` INTEGER NOT NULL, `adRule` INTEGER NOT NULL, " +
                "`countDown` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `adInfo` TEXT, PRIMARY KEY(`adId`))",
            "INSERT INTO adContent VALUES (1100000001, 11, 0, 5, 0, '[{\"adId\":1100000001,\"ad_position\":\"splash\"}]')"
        ))
        // Opening Ads.db runs MIGRATION_1_2: plan must default to 0 and the adInfo JSON must still
        // read back.
        val ad = AdRoomUtils.getInstance().adDao().query(1100000001)
        assertEquals(0, ad.plan)
        assertEquals("splash", ad.adInfo.single().ad_position)
    }

    @Test
    fun downloadTaskKeepsItsHeaders() {
        val task = DownloadEntity().apply {
            url = "http://media.example/880005.m3u8"
            videoName = "下载的片"
            // Both headers must survive the store and read back as an equal map.
            header = hashMapOf(
                "Referer" to "https://media.example/play?id=880005",
                "User-Agent" to "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko)"
            )
        }
        // insertOrUpdateTask reports completion only through its callback; Unit serves as the
        // non-null result that await needs.
        await<Unit>("the task to be stored") { done -> DatabaseUtils.insertOrUpdateTask(task) { done(Unit) } }
        // The task is wrapped in a list, so a null task still ends the wait and then fails at
        // single()!!.
        val back = await<List<DownloadEntity?>>("the task") { done -> DatabaseUtils.getTaskByUrl(task.url) { done(listOf(it)) } }
        assertEquals(task.header, back.single()!!.header)
        // Removes the task so it does not appear among other tests' stored tasks.
        DatabaseUtils.deleteTask(task.url)
    }
}
