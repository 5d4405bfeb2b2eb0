package com.taldazo.note18.download

import com.taldazo.note18.clickRow
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.videoplayer.ElreFenView
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.DownloadPlayerActivity
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.adapter.DownloadEpisodeAdapter
import com.taldazo.note18.visibleTexts
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A finished episode plays from the local proxy, then the next one; watch time is kept. */
@RunWith(RobolectricTestRunner::class)
class DownloadPlayerTest {
    @After
    fun tearDown() = cleanUpDownloads()

    @Test
    fun finishedEpisodePlaysFromTheLocalProxyThenTheNext() {
        val (detail, dialog) = openDownloadDialog()
        val runner = ServiceRunner()
        dialog.download(2, 0, 1)
        runner.waitFor("two finished episodes") { storedTasks().size == 2 && storedTasks().all { it.state == 7 } }
        dialog.findViewById<View>(R.id.btn_to_download_list).performClick()
        val episodes = openFirstAlbum(started<DownloadDetailActivity>(detail), "共2集")
        val rows = episodes.findViewById<RecyclerView>(R.id.S2)
        runner.waitFor("both episodes") { rows.adapter!!.itemCount == 2 }
        rows.clickRow(0)
        val player = started<DownloadPlayerActivity>(episodes)
        val view = player.findViewById<ElreFenView>(R.id.video_player)

        // The playlist the player gets is served from this device, and so are its segments.
        val first = storedTasks().single { it.episode == 0 }
        val url = MultiDownloadManager.getPlayPath(first)!!
        assertTrue(url, url.startsWith("http://127.0.0.1:") && !url.startsWith(TestServer.server.baseUrl))
        val http = OkHttpClient()
        val playlist = http.newCall(Request.Builder().url(url).build()).execute().body!!.string()
        val segment = playlist.lines().first { it.endsWith("0.ts") }
        val bytes = http.newCall(Request.Builder().url(url.substringBefore("/tmp") + android.net.Uri.encode(segment, "/")).build())
            .execute().body!!.bytes()
        assertArrayEquals(File(mediaDir, "hls/ep1/seg0.ts").readBytes(), bytes)
        // A file of the app outside the download folder is not served.
        val private = File(detail.filesDir, "private.txt").apply { writeText("private") }
        assertEquals(404, http.newCall(Request.Builder().url(MultiDownloadManager.getPlayPath(private.path)!!).build()).execute().code)

        runner.waitFor("episode 1 to play") { view.getCurrentPosition() > 1000 }
        runner.waitFor("episode 2 after it", 30_000) { "青石巷  第2集" in visibleTexts(view) && view.getCurrentPosition() > 500 }
        // Episode 1 ran to its end: it is kept to resume 10 s before the end of its 3 s, on the
        // episode list too.
        runner.waitFor("the saved watch time") { storedTasks().single { it.episode == 0 }.watchTime == 3_000L - 10_000L }
        val listed = (rows.adapter as DownloadEpisodeAdapter).data.single { it.episode == 0 }
        assertEquals(3_000L - 10_000L, listed.watchTime)
    }
}
