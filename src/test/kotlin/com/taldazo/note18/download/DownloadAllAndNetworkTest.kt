/*
 * Drives one HLS episode of three segments through pause all, start all and a lost network while
 * the test server holds back its last segment. It then checks the files and that finished segments
 * were not fetched again. The held segment keeps the task at 66.67%, 2 of 3 segments, so every
 * wait has a stable state to see. Before each release the count of served answers is recorded, so
 * the test knows the stalled answer has ended before it holds the segment again.
 */
package com.taldazo.note18.download

import com.taldazo.note18.useNetwork
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Pause all and start all in the downloading tab, and a download that waits out a lost network. */
@RunWith(RobolectricTestRunner::class)
class DownloadAllAndNetworkTest {
    private val seg0 = "/media/hls/ep1/seg0.ts"
    private val seg2 = "/media/hls/ep1/seg2.ts"

    @After
    fun tearDown() = cleanUpDownloads()

    /**
     * Sets the network type, with null meaning no network, then sends the connectivity broadcast
     * so that receivers registered for it react as they would to a real change.
     */
    private fun networkChanges(type: Int?) {
        useNetwork(type)
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun pauseAllStartAllAndLostNetwork() {
        val server = TestServer.server
        val (detail, dialog) = openDownloadDialog()
        val runner = ServiceRunner()
        server.holdMedia(seg2)
        // Hits on segment 0 before the download starts, the baseline for the check at the end.
        val seg0Asked = server.hits(seg0)
        dialog.download(2, 0)
        runner.waitFor("the task") { storedTasks().size == 1 }
        dialog.findViewById<View>(R.id.btn_to_download_list).performClick()
        val list = started<DownloadDetailActivity>(detail)
        val rows = list.findViewById<RecyclerView>(R.id.U2)
        val all = list.findViewById<TextView>(R.id.W4)
        runner.waitFor("two of three segments") { "66.67%" in visibleTexts(rows).joinToString() }

        // Before any pause the shared button offers to pause all; after the click its label must
        // turn to the start-all text.
        assertEquals("全部暂停", all.text.toString())
        all.performClick()
        runner.waitFor("the paused row") { "已暂停" in visibleTexts(rows) && all.text.toString() == "启动全部" }
        var sent = server.served(seg2)
        server.releaseMedia()
        runner.waitFor("the stalled answer to end") { server.served(seg2) > sent }

        server.holdMedia(seg2)
        all.performClick()
        runner.waitFor("the download running again") { "66.67%" in visibleTexts(rows).joinToString() }
        // With the segment held again, losing the network must put the error text on the row
        // instead of letting the task finish.
        networkChanges(null)
        runner.waitFor("the network error on the row") { "请检查您的网络链接！" in visibleTexts(rows) }
        sent = server.served(seg2)
        server.releaseMedia()
        runner.waitFor("the stalled answer to end") { server.served(seg2) > sent }
        networkChanges(ConnectivityManager.TYPE_WIFI)
        runner.waitFor("the finished download") { storedTasks().singleOrNull()?.state == 7 }

        val task = storedTasks().single()
        for (i in 0..2) {
            assertArrayEquals(File(mediaDir, "hls/ep1/seg$i.ts").readBytes(), File(task.fileDirPath, "TsList/$i.ts").readBytes())
        }
        // The finished segments were not fetched again.
        assertEquals(seg0Asked + 1, server.hits(seg0))
    }
}
