/*
 * Checks that the detail screen gives up on a failing line and plays the next one. The first test
 * uses video 104, whose first line's file is missing on the server, and watches the line label
 * change. The second adds a parse entry with the top weight whose address answers 404, and clears
 * the stored home data so the app loads that entry. It then counts server hits to show the parse
 * address was asked once before the fallback.
 */
package com.taldazo.note18.detail

import android.widget.TextView
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Video 104's first line points at a file the server doesn't have: the next line plays. */
@RunWith(RobolectricTestRunner::class)
class LineFallbackTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun failingLineMovesOnToTheNextLine() {
        val detail = openVideo(startApp(), 104).get() as VideoDetailActivity
        val line = detail.findViewById<TextView>(R.id.tv_source_content)
        // The label first shows the failing line and then the one that replaces it; the player's
        // progress confirms the replacement plays.
        waitUntil("the first line") { line.text.toString() == "线路5" }
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("the move to the next line") { line.text.toString() == "线路1" }
        waitUntil("the next line to play") { player.getCurrentPosition() > 500 }
        assertEquals("线路1", line.text.toString())
    }

    @Test
    fun aLineThatFailsToParseMovesOnToo() {
        // The parse line comes first by its analysis weight, and its parse address answers 404.
        // The app's stored home data goes, so that the start takes these analysis entries.
        val old = TestServer.start().replaceData(
            "analysis",
            """[{"sourceId": 3, "weight": 9, "analysisUrl": [{"id": 1, "url": "parse/none?url=", "sourceName": "本机解析"}]}]"""
        )
        val home = ExchangeRoomUtils.getInstance().homeTabDao()
        home.delete()
        try {
            // The hit count is taken before the start, since the server keeps counting across
            // tests.
            val asked = TestServer.server.hits("/parse/none")
            val main = startApp()
            // Only this test's entry has weight 9, so finding it shows the new home data was
            // stored.
            waitUntil("the home data") { home.query()?.analysis?.any { it.weight == 9 } == true }
            val detail = openVideo(main, 201).get() as VideoDetailActivity
            val line = detail.findViewById<TextView>(R.id.tv_source_content)
            val player = detail.findViewById<ElreFenView>(R.id.video_player)
            waitUntil("line 1 to play") { line.text.toString() == "线路1" && player.getCurrentPosition() > 500 }
            assertEquals(asked + 1, TestServer.server.hits("/parse/none"))
        } finally {
            TestServer.server.replaceData("analysis", old)
            // Deleted again so that later tests load the restored analysis list instead of this
            // one.
            home.delete()
        }
    }
}
