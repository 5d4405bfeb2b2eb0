/*
 * Makes the server's limit answer put the app into restricted mode, then checks that opening a
 * video builds the picture page instead of the player screen. The server value is swapped with
 * setData and restored in finally. The test waits for the app to ask the limit endpoint, then runs
 * the looper 300 ms more so the answer is handled before isPicMode is read.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.runFor
import android.widget.TextView
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailPicActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In restricted mode (the server's limit answer abc 0) a video opens as the picture page. */
@RunWith(RobolectricTestRunner::class)
class PictureModeTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun restrictedModeOpensThePicturePage() {
        // setData returns the previous value, kept for the finally block.
        val old = TestServer.start().setData("limit.abc", "0")
        try {
            val asked = TestServer.server.hits("/ctaid/user/limit.do")
            val main = startApp()
            waitUntil("the server's limit answer") { TestServer.server.hits("/ctaid/user/limit.do") > asked }
            // A hit only shows the request arrived; the extra time lets the app handle the answer.
            runFor(300)
            assertTrue(BaseApplication.isPicMode)
            // openVideo builds whatever class the start intent names, which here is the picture
            // page.
            val page = openVideo(main, 101).get()
            assertTrue(page is VideoDetailPicActivity)
            val title = page.findViewById<TextView>(R.id.E5)
            // The title fills in only after the video data loads.
            waitUntil("the picture page") { title.text.isNotEmpty() }
            assertEquals("青石巷", title.text.toString())
            assertTrue(page.findViewById<TextView>(R.id.C5).text.startsWith("简介：青石巷："))
        } finally {
            TestServer.server.setData("limit.abc", old)
        }
    }
}
