package com.taldazo.note18.download

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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

/** Downloads started from the video's download dialog, through the service, to files. */
@RunWith(RobolectricTestRunner::class)
class DownloadStartTest {
    @After
    fun tearDown() = cleanUpDownloads()

    @Test
    fun hlsEpisodesAndMp4DownloadWithProgressInTheDownloadingTab() {
        val (detail, dialog) = openDownloadDialog()
        val runner = ServiceRunner()
        // A slow last segment of the first episode keeps it running while the list is looked at.
        TestServer.server.holdMedia("/media/hls/ep1/seg2.ts")
        dialog.download(2, 0, 1)
        runner.waitFor("the two HLS tasks") { storedTasks().size == 2 }
        // Two episodes of a line of one file: each has its own URL, so both are taken.
        dialog.download(1, 0, 1)
        runner.waitFor("the mp4 tasks") { storedTasks().size == 4 }
        assertEquals("下载", runner.foregroundNotificationTitle())

        dialog.findViewById<View>(R.id.btn_to_download_list).performClick()
        val list = started<DownloadDetailActivity>(detail)
        runner.waitFor("the downloading tab with the first episode at 2 of 3 segments") {
            // The wait expects the pager's page index 1; 66.67% is 2 of 3 segments, with the third
            // held.
            list.findViewById<ViewPager2>(R.id.X5).currentItem == 1 &&
                "66.67%" in visibleTexts(list.window.decorView).joinToString()
        }
        TestServer.server.releaseMedia()
        // Four tasks of up to three segments each can take a while after the release, hence the 30
        // second limit.
        runner.waitFor("all four finished", 30_000) { storedTasks().count { it.state == 7 } == 4 }
        val rows = list.findViewById<RecyclerView>(R.id.U2)
        // Finished tasks must also leave the downloading list, not only change state.
        runner.waitFor("the downloading list to empty") { rows.adapter!!.itemCount == 0 }

        val byName = storedTasks().associateBy { it.fileName }
        for ((episode, name) in listOf("ep1" to "青石巷_2_0", "ep2" to "青石巷_2_1")) {
            for (i in 0..2) {
                assertArrayEquals(File(mediaDir, "hls/$episode/seg$i.ts").readBytes(),
                    File(byName.getValue(name).fileDirPath, "TsList/$i.ts").readBytes())
            }
        }
        for (name in listOf("青石巷_1_0", "青石巷_1_1")) {
            assertArrayEquals(File(mediaDir, "clip.mp4").readBytes(), File(byName.getValue(name).filePath!!).readBytes())
        }
    }
}
