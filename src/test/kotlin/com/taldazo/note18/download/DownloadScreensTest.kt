/*
 * Fills both download list tabs: two finished HLS episodes, and an mp4 held by the test server so
 * that it stays running. It deletes the running task from the downloading tab and waits for its
 * row, its stored task and its folder to go. It then opens the list again at the finished video
 * and removes one episode with a long press. The last check makes sure the other episode's first
 * segment still has content.
 */
package com.taldazo.note18.download

import com.taldazo.note18.userPause
import com.taldazo.note18.clickRow
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.visibleTexts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The download list's two tabs and a video's finished episodes, with deletes. */
@RunWith(RobolectricTestRunner::class)
class DownloadScreensTest {
    @After
    fun tearDown() = cleanUpDownloads()

    @Test
    fun tabsListTasksAndAlbumsAndDeleteTakesRowsAndFiles() {
        val (detail, dialog) = openDownloadDialog()
        val runner = ServiceRunner()
        dialog.download(2, 0, 1)
        runner.waitFor("two finished episodes") { storedTasks().size == 2 && storedTasks().all { it.state == 7 } }
        TestServer.server.holdMedia("/media/clip.mp4")
        dialog.download(1, 0)
        runner.waitFor("the running mp4") { storedTasks().size == 3 }
        dialog.findViewById<View>(R.id.btn_to_download_list).performClick()
        val list = started<DownloadDetailActivity>(detail)

        // Downloading tab: select the running task and delete it.
        val running = list.findViewById<RecyclerView>(R.id.U2)
        runner.waitFor("the running row") { running.adapter!!.itemCount == 1 }
        // Clicks r1, then the row, then J1, and confirms the dialog; the wait below expects one
        // task fewer and an empty downloading list.
        list.findViewById<View>(R.id.r1).performClick()
        running.clickRow(0)
        list.findViewById<View>(R.id.J1).performClick()
        confirmDialog(list)
        runner.waitFor("the deleted task") { storedTasks().size == 2 && running.adapter!!.itemCount == 0 }
        val mp4Dir = File(File(storedTasks().first().fileDirPath!!).parentFile, "青石巷_1_0")
        runner.waitFor("its files to go") { !mp4Dir.exists() }

        // Downloaded tab of a list opened afresh: the video with its two episodes, opened to the
        // episode list.
        userPause()
        dialog.findViewById<View>(R.id.btn_to_download_list).performClick()
        val episodes = openFirstAlbum(started(detail), "共2集")
        val rows = episodes.findViewById<RecyclerView>(R.id.S2)
        runner.waitFor("both episodes") { rows.adapter!!.itemCount == 2 }
        assertEquals(listOf("青石巷  第1集", "青石巷  第2集"), visibleTexts(rows).filter { "集" in it })

        // Read before the delete, because afterwards only the other episode is stored.
        val gone = storedTasks().single { it.episode == 0 }
        rows.clickRow(0, long = true)
        confirmDialog(episodes)
        runner.waitFor("one episode left") { rows.adapter!!.itemCount == 1 && storedTasks().size == 1 }
        runner.waitFor("its files to go") { !File(gone.fileDirPath!!).exists() }
        // Deleting one episode must leave the other episode's segment files in place.
        assertFalse(File(storedTasks().single().fileDirPath!!, "TsList/0.ts").length() == 0L)
    }
}
