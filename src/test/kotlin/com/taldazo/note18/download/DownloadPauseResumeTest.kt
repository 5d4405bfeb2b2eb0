package com.taldazo.note18.download

import com.taldazo.note18.clickRow
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.visibleTexts
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Pause and resume from the downloading tab. */
@RunWith(RobolectricTestRunner::class)
class DownloadPauseResumeTest {
    private val clip = "/media/clip.mp4"

    @After
    fun tearDown() = cleanUpDownloads()

    @Test
    fun pausedMp4ResumesWhereItStopped() {
        val server = TestServer.server
        val (detail, dialog) = openDownloadDialog()
        val runner = ServiceRunner()
        server.holdMedia(clip)
        val asked = server.ranges(clip).size
        dialog.download(1, 0)
        dialog.findViewById<View>(R.id.btn_to_download_list).performClick()
        val first = started<DownloadDetailActivity>(detail)
        runner.waitFor("each part of the mp4 to have its first 4 KB") {
            // The parts exist once the parse is done: an empty list (still parsing) does not count.
            val parts = MultiDownloadManager.getDownloadingTask().singleOrNull()?.m3u8?.tsList.orEmpty()
            parts.size == 3 && parts.all { it.contentLength == 4096L } &&
                first.findViewById<RecyclerView>(R.id.U2).adapter!!.itemCount == 1
        }
        // Recreated, as on a rotation, the list's pages still get the task's events.
        val list = recreated(first)
        val rows = list.findViewById<RecyclerView>(R.id.U2)
        runner.waitFor("the row again") { rows.adapter?.itemCount == 1 }

        rows.clickRow(0)
        runner.waitFor("the paused row") { "已暂停" in visibleTexts(rows) }
        // With its only task paused, the list offers to start all again.
        assertEquals("启动全部", list.findViewById<TextView>(R.id.W4).text.toString())
        // The network goes on with what was under way, to its end; the paused parts take none of it.
        server.releaseMedia()
        runner.waitFor("every answer under way to end") { server.served(clip) == server.ranges(clip).size }
        rows.clickRow(0)
        runner.waitFor("the finished download") { storedTasks().singleOrNull()?.state == 7 }
        val task = storedTasks().single()
        assertArrayEquals(File(mediaDir, "clip.mp4").readBytes(), File(task.filePath!!).readBytes())
        // The parts asked from their starts, and after the pause from where each had stopped (the
        // detail's player asks open ranges of the same file).
        val starts = server.ranges(clip).drop(asked).filter { !it.endsWith("-") && it.isNotEmpty() }
            .map { it.substringAfter("=").substringBefore("-").toLong() }
        assertEquals(starts.take(3).sorted().map { it + 4096 }, starts.drop(3).sorted())
    }
}
