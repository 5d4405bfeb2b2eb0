/*
 * Tests for the favourites and history screens. Each test puts rows straight into the DAO, opens
 * the screen with open, waits for the rows' texts, and then checks what tapping a row does and how
 * edit mode deletes rows. row finds a bound child of history_recycler, the id both screens use,
 * whose texts contain a name; confirmDelete presses T4 in the fragment tagged errorDialog. Because
 * the database outlives a test, every row a test inserts is gone by the time it ends.
 */
package com.taldazo.note18.me

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.FavoriteActivity
import com.taldazo.note18.HistoryActivity
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.db.entity.FavoriteEntity
import com.taldazo.note18.db.entity.HistoryEntity
import com.taldazo.note18.db.entity.VideoEpisodeEntity
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The favourites and history lists show what the detail screen stored; delete removes the chosen rows. */
@RunWith(RobolectricTestRunner::class)
class FavoriteHistoryTest {

    private fun row(screen: BaseActivity, name: String): View {
        val recycler = screen.findViewById<RecyclerView>(R.id.history_recycler)
        // Looks only at bound children, so the row must be on screen; first throws when no row
        // matches.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
            .first { row -> com.taldazo.note18.visibleTexts(row).any { it.contains(name) } }
    }

    private fun confirmDelete(screen: BaseActivity) {
        // The cast fails if the dialog is not there, so callers wait for it to become visible
        // first.
        val dialog = screen.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.T4).performClick()
    }

    @Test
    fun favouritesListOpenAndDeleteSelected() {
        val main = startApp()
        val dao = ExchangeRoomUtils.getInstance().favoriteDao()
        // Stored the way VideoDetailViewModel.toggleFavorite stores a favourite.
        for ((id, name) in listOf(9101L to "收藏甲", 9102L to "收藏乙")) {
            dao.insert(FavoriteEntity().also {
                it.videoId = id
                it.name = name
                it.description = "$name 的简介"
                it.updateTime = System.currentTimeMillis()
            })
        }
        val screen = open(main, FavoriteActivity::class.java)
        waitUntil("both favourites listed") { texts(screen).containsAll(listOf("收藏甲", "收藏乙")) }
        assertTrue(texts(screen).contains("简介:收藏甲 的简介"))

        row(screen, "收藏乙").performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(9102L, opened.getLongExtra("videoId", 0))

        screen.findViewById<View>(R.id.iv_edit).performClick()
        // The bottom control bar appears only in edit mode.
        waitUntil("edit mode") { screen.findViewById<View>(R.id.layout_bottom_control).isShown }
        row(screen, "收藏甲").performClick()
        // delete_count is formatted with the number of selected rows, here 1.
        waitUntil("one selected") { texts(screen).contains(screen.getString(R.string.delete_count, 1)) }
        screen.findViewById<View>(R.id.layout_delete).performClick()
        waitUntil("the confirm dialog") { screen.supportFragmentManager.findFragmentByTag("errorDialog")?.isVisible == true }
        confirmDelete(screen)
        waitUntil("the row gone") { !texts(screen).contains("收藏甲") }
        // Only the selected row is deleted; 9102 stays and is removed by hand on the next line.
        assertNull(dao.query(9101L))
        assertNotNull(dao.query(9102L))
        dao.delete(9102L)
    }

    @Test
    fun historyListsEpisodeAndTimeAndDeletesAllSelected() {
        val main = startApp()
        val dao = ExchangeRoomUtils.getInstance().historyDao()
        // Stored the way VideoDetailViewModel.saveWatchHistory stores a watched episode.
        for ((id, name) in listOf(9201L to "历史甲", 9202L to "历史乙")) {
            dao.insert(HistoryEntity().also {
                it.videoId = id
                it.name = name
                it.episodeList = arrayListOf(VideoEpisodeEntity().apply {
                    // Stored episode 2 and position 65,000 ms are what the checks below expect on
                    // screen.
                    sourceId = 1; episode = 2; startPosition = 65_000L; updateTime = System.currentTimeMillis()
                })
                it.updateTime = System.currentTimeMillis()
                it.watchedTime = 65_000L
                it.watchedSourceId = 1
                it.watchedEpisodePos = 2
            })
        }
        val screen = open(main, HistoryActivity::class.java)
        waitUntil("both entries listed") { texts(screen).containsAll(listOf("历史甲", "历史乙")) }
        val shown = com.taldazo.note18.visibleTexts(row(screen, "历史甲"))
        // The screen shows one more than the stored episode: 2 is shown as episode 3.
        assertTrue(shown.toString(), shown.contains("播放到第3集"))
        // 65,000 ms is 65 s, shown as 00:01:05.
        assertTrue(shown.toString(), shown.contains("已观看到：00:01:05"))

        screen.findViewById<View>(R.id.iv_edit).performClick()
        screen.findViewById<View>(R.id.layout_select_all).performClick()
        // The select-all button's text switches to deselect_all once every row is selected.
        waitUntil("all selected") { texts(screen).contains(screen.getString(R.string.deselect_all)) }
        screen.findViewById<View>(R.id.layout_delete).performClick()
        waitUntil("the confirm dialog") { screen.supportFragmentManager.findFragmentByTag("errorDialog")?.isVisible == true }
        confirmDelete(screen)
        waitUntil("the rows gone") { !texts(screen).contains("历史甲") }
        // orEmpty treats a null result as no rows.
        assertFalse(dao.queryAll().orEmpty().any { it.videoId == 9201L || it.videoId == 9202L })
    }
}
