/*
 * Drives the video detail screen through its dialogs and buttons under Robolectric. Each test
 * opens a video through open, which returns only after the player passes 300 ms, so every click
 * lands on a loaded screen. Clicks go to views by id, and the newest dialog is read back through
 * ShadowDialog.getLatestDialog, so a dialog must be opened before it is read. The episode test
 * rewrites the server's videos data and puts it back in finally. The @After hook closes every
 * opened screen and clears the videos' history and favourites, so each test starts from an
 * unwatched video.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.clickRow
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.videoplayer.ElreFenView
import com.google.gson.JsonParser
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The detail's line, episode and info dialogs, the reversed strip and sharing. */
@RunWith(RobolectricTestRunner::class)
class DetailDialogsTest {

    /**
     * Runs after every test, even a failing one, so that players of this test's screens stop and
     * the shared database keeps no history or favourite for the next test.
     */
    @After
    fun forgetVideos() = forgetOpenedVideos()

    /**
     * Reaching 300 ms of playback means the detail data arrived, a line was chosen and decoding
     * started; checks made afterwards do not race the loading.
     */
    private fun open(id: Long): VideoDetailActivity {
        val detail = openVideo(startApp(), id).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("playback") { player.getCurrentPosition() > 300 }
        return detail
    }

    private fun title(detail: VideoDetailActivity) =
        detail.findViewById<TextView>(R.id.titleText).text.toString()

    @Test
    fun lineDialogSwitchesToTheHlsLine() {
        val detail = open(101)
        detail.findViewById<View>(R.id.btn_show_source_dialog).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val lines = dialog.findViewById<RecyclerView>(R.id.recycler_source)
        // Three rows are expected for video 101. Row 1 is the second line, whose two episodes the
        // strip then lists.
        assertEquals(3, lines.adapter!!.itemCount)
        lines.clickRow(1)
        assertEquals("线路2", detail.findViewById<TextView>(R.id.tv_source_content).text.toString())
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.episode_recycler_view).adapter!!.itemCount)
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        // The URL and the progress are both needed: the URL alone can change before the new line
        // has played anything.
        waitUntil("the HLS line to play") {
            player.vodUrl!!.endsWith("ep1/index.m3u8") && player.getCurrentPosition() > 300
        }
    }

    @Test
    fun episodeDialogPagesALongSeriesAndListsAFilm() {
        // replaceData installs its argument and returns the previous JSON for the key. The empty
        // list lasts only until the full list is written back below, and the returned text is kept
        // for the finally block.
        val videos = JsonParser.parseString(TestServer.start().replaceData("videos", "[]")).asJsonArray
        // The long series copies the first video and gives it one line of 60 episodes, all using
        // the same clip.
        val long = videos[0].asJsonObject.deepCopy().apply {
            addProperty("id", 9801); addProperty("name", "长篇")
            add("lines", JsonParser.parseString("""[{"id": 1, "url": "media/clip.mp4", "count": 60}]"""))
        }
        // The film is the same record with category 1, which the episode dialog lists without
        // pages.
        val film = long.deepCopy().apply { addProperty("id", 9802); addProperty("category", 1) }
        TestServer.server.replaceData("videos", videos.deepCopy().apply { add(long); add(film) }.toString())
        try {
            val detail = open(9801)
            detail.findViewById<View>(R.id.btn_show_episode_dialog).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val pages = dialog.findViewById<RecyclerView>(R.id.group_recycler)
            val episodes = dialog.findViewById<RecyclerView>(R.id.episode_recycler)
            // 60 episodes in pages of 50 give two pages: the first lists 50 episodes, and the
            // second lists the remaining 10.
            assertEquals(2, pages.adapter!!.itemCount)
            assertEquals(50, episodes.adapter!!.itemCount)
            pages.clickRow(1)
            assertEquals(10, episodes.adapter!!.itemCount)
            // Row 4 of the second page is episode 50 + 4 + 1 = 55.
            episodes.clickRow(4)
            waitUntil("episode 55") { title(detail) == "长篇  第55集" }

            // A film's episodes are one plain list, without the page row.
            val filmDetail = open(9802)
            filmDetail.findViewById<View>(R.id.btn_show_episode_dialog).performClick()
            val list = ShadowDialog.getLatestDialog()
            assertEquals(View.GONE, list.findViewById<View>(R.id.group_recycler).visibility)
            // With no pages, row 54 is the film's 55th part, whose title is just the number.
            list.findViewById<RecyclerView>(R.id.episode_recycler).clickRow(54)
            waitUntil("the film's part 55") { title(filmDetail) == "55" }
        } finally {
            // Puts the original videos back even when an assertion failed, since later tests read
            // the same server data.
            TestServer.server.replaceData("videos", videos.toString())
        }
    }

    @Test
    fun infoDialogShowsTheCredits() {
        val detail = open(102)
        detail.findViewById<View>(R.id.btn_show_des_dialog).performClick()
        // Collects every visible text in the dialog's window. The list also serves as the failure
        // message below.
        val texts = visibleTexts(ShadowDialog.getLatestDialog().window!!.decorView)
        assertTrue(texts.toString(), "导演：韩一川" in texts)
        assertTrue(texts.toString(), "演员：吴思远,郑北辰,王晓岚" in texts)
    }

    @Test
    fun reversedStripPlaysTheNextEpisodeAfterward() {
        val detail = open(102)
        // Reverses the episode strip, so row positions count down from the last episode.
        detail.findViewById<View>(R.id.tv_episode_order).performClick()
        val strip = detail.findViewById<RecyclerView>(R.id.episode_recycler_view)
        strip.clickRow(7)  // reversed: position 7 of 10 is episode 3
        waitUntil("episode 3") { title(detail) == "云上灯塔  第3集" }
        // Next follows the episodes' own order and not the strip's: after episode 3 comes 4, not
        // 2.
        detail.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("episode 4") { title(detail) == "云上灯塔  第4集" }
    }

    @Test
    fun lineSwitchInReversedOrderKeepsTheEpisodeAndItsNext() {
        // Reversed order plus a line switch: the new line starts at episode 1, shown by its HLS
        // URL, and Next must still go to episode 2.
        val detail = open(103)
        detail.findViewById<View>(R.id.tv_episode_order).performClick()
        detail.findViewById<View>(R.id.btn_show_source_dialog).performClick()
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_source).clickRow(1)
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("episode 1 of the HLS line") {
            player.vodUrl!!.endsWith("ep1/index.m3u8") && player.getCurrentPosition() > 300
        }
        detail.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("episode 2") { title(detail) == "雾港疑云  第2集" }
    }

    @Test
    fun shareSendsTheAppLink() {
        val detail = open(102)
        detail.findViewById<View>(R.id.btn_share).performClick()
        // Robolectric records the started intent instead of running it, so the share intent can be
        // read back here.
        val sent = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        // Only the end of the text is checked; it must end in the app's package id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("id=com.taldazo.note18"))
    }
}
