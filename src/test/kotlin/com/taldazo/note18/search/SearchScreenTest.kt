/*
 * Drives the search screen opened from MainActivity's search bar and reads its state back through
 * the fragments and adapters it holds. openSearch starts the main screen, clicks view v0 there and
 * opens the SearchActivity that click started; it keeps main for the unlock test. The After hook
 * hands cleanup to Screens.closeAll. Results live in the fragment tagged SearchResult, which
 * exists only while results are shown, so the result helpers return null in between. Hot words and
 * history come from HotSearchFragment, and TestServer's hit counts show which requests a search
 * made.
 */
package com.taldazo.note18.search

import com.taldazo.note18.clickRow
import com.taldazo.note18.userPause
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.taldazo.note18.MainActivity
import com.taldazo.note18.R
import com.taldazo.note18.SearchActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.adapter.HistorySearchAdapter
import com.taldazo.note18.adapter.HotSearchAdapter
import com.taldazo.note18.adapter.SearchResultAdapter
import com.taldazo.note18.browse.Screens
import com.taldazo.note18.browse.nextStarted
import com.taldazo.note18.browse.pause
import com.taldazo.note18.browse.startMain
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.dialog.CommonDialogFragment
import com.taldazo.note18.fragment.HotSearchFragment
import com.taldazo.note18.fragment.SearchResultFragment
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Search from the home tab's search bar: hot words, history, results and the keyword check. */
@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    @After
    fun close() = Screens.closeAll()

    private val server = TestServer.start()
    private lateinit var main: MainActivity

    private fun openSearch(): SearchActivity {
        main = startMain()
        userPause()
        main.findViewById<View>(R.id.v0).performClick()
        return Screens.open(SearchActivity::class.java, nextStarted(main, SearchActivity::class.java))
    }

    /** Types [word] and presses the keyboard's search key (which passes no KeyEvent). */
    private fun SearchActivity.search(word: String) {
        val box = findViewById<EditText>(R.id.b0)
        box.setText(word)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * A nullable cast, so a missing result fragment gives null instead of a failure.
     */
    private fun SearchActivity.results() = supportFragmentManager.findFragmentByTag("SearchResult") as SearchResultFragment?

    private fun SearchActivity.resultList() = results()?.view?.findViewById<RecyclerView>(R.id.search_recycler_view)

    /**
     * Null while there is no list or adapter yet, so a wait on its size keeps polling rather than
     * throwing.
     */
    private fun SearchActivity.resultNames() = (resultList()?.adapter as SearchResultAdapter?)?.data?.map { it.name }

    private fun SearchActivity.hot() = supportFragmentManager.findFragmentById(R.id.hot_search_fragment) as HotSearchFragment

    private fun SearchActivity.history() =
        (hot().requireView().findViewById<RecyclerView>(R.id.p0).adapter as HistorySearchAdapter).data

    @Test
    fun typedWordIsCheckedSearchedAndStoredAndCancelGoesBack() {
        val search = openSearch()
        // An empty word must open no results; pause lets posted work run before the check.
        search.search("")
        pause()
        assertNull(search.results())

        // Counted before the search, so the test can show that the word causes exactly one
        // trans/check call.
        val checks = server.hits("/ctaid/user/trans/check.do")
        search.search("辰")
        waitUntil("the first page of results") { search.resultNames()?.size == 10 }
        assertEquals(checks + 1, server.hits("/ctaid/user/trans/check.do"))
        waitUntil("the word in the history") { search.history().firstOrNull() == "辰" }

        // The test expects a first click on o4 to close the results and empty the box. A second
        // click, with no results open, should finish the screen.
        search.findViewById<TextView>(R.id.o4).performClick()
        waitUntil("the results closed") { search.results() == null }
        assertEquals("", search.findViewById<EditText>(R.id.b0).text.toString())
        search.findViewById<TextView>(R.id.o4).performClick()
        assertTrue(search.isFinishing)
    }

    @Test
    fun hotWordAndHistoryChipSearchAndClearingEmptiesHistory() {
        val search = openSearch()
        val hotList = search.hot().requireView().findViewById<RecyclerView>(R.id.x0)
        waitUntil("the hot words") { (hotList.adapter as HotSearchAdapter).data.size == 10 }
        assertEquals(listOf("大河源流", "雾港疑云", "时间折痕"), (hotList.adapter as HotSearchAdapter).data.take(3).map { it.name })
        // Row 1 is the second hot word, so its search must list just that title.
        hotList.clickRow(1)
        waitUntil("the hot word's result") { search.resultNames() == listOf("雾港疑云") }
        waitUntil("the hot word in the history") { search.history().firstOrNull() == "雾港疑云" }

        search.findViewById<TextView>(R.id.o4).performClick()
        waitUntil("the results closed") { search.results() == null }
        // Row 0 of the history list is the newest entry: the hot word searched just before.
        search.hot().requireView().findViewById<RecyclerView>(R.id.p0).clickRow(0)
        waitUntil("the chip's result") { search.resultNames() == listOf("雾港疑云") }
        search.findViewById<TextView>(R.id.o4).performClick()

        userPause()
        search.hot().requireView().findViewById<View>(R.id.E0).performClick()
        val confirm = search.supportFragmentManager.findFragmentByTag("errorDialog") as CommonDialogFragment
        userPause()
        confirm.requireView().findViewById<View>(R.id.T4).performClick()
        // The in-memory list is checked at once, while the stored count is polled.
        assertTrue(search.history().isEmpty())
        assertEquals(View.GONE, search.hot().requireView().findViewById<View>(R.id.tv_history_title).visibility)
        waitUntil("the stored history emptied") {
            ExchangeRoomUtils.getInstance().searchKeyDao().queryKeywordsCount() == 0L
        }
    }

    @Test
    fun resultsPageOpenADetailAndNoMatchShowsNoData() {
        val search = openSearch()
        search.search("辰")
        waitUntil("the first page of results") { search.resultNames()?.size == 10 }
        pause()
        // Row 10 is the first row beyond the 10-row page, so scrolling to it loads the second
        // page; 16 rows means that page added 6.
        search.resultList()!!.scrollToPosition(10)
        waitUntil("the second page") { search.resultNames()?.size == 16 }
        // Row 12 lies on the second page. Its id must arrive as the detail screen's videoId extra,
        // read with 0 as the default.
        val picked = (search.resultList()!!.adapter as SearchResultAdapter).data[12].id
        search.resultList()!!.clickRow(12)
        assertEquals(picked, nextStarted(search, VideoDetailActivity::class.java).getLongExtra("videoId", 0))

        search.search("无此影片")
        waitUntil("the no-data state") { visibleTexts(search.results()!!.requireView()).contains("暂无数据") }
        assertEquals(emptyList<String>(), search.resultNames())
    }

    @Test
    fun unlockWordPassesTheCheckAndRestartsTheApp() {
        val search = openSearch()
        val pager = main.findViewById<ViewPager2>(R.id.view_pager)
        // Kept so that the adapter MainActivity sets after the restart can be told apart by
        // identity.
        val pages = pager.adapter
        search.search("芝麻开门")
        // The unlock word passes the check, so the search screen finishes itself and shows the
        // unlock toast.
        waitUntil("the search screen to close") { search.isFinishing }
        assertEquals("解锁成功，可以正常观看了！", ShadowToast.getTextOfLatestToast())
        waitUntil("MainActivity to reload its pages") { pager.adapter != null && pager.adapter !== pages }
    }
}
