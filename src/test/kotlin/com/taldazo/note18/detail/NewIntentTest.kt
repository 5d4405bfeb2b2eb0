/*
 * Exercises reuse of the detail screen. Clicking a related video yields an intent that the same
 * controller receives through newIntent, and the screen must show the new video and hold the new
 * intent. Reopening video 101 in that screen is then measured by hits on the version-update
 * endpoint, which must rise by exactly one, and by the episode strip coming back with 8 items.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.clickRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A related video opens in the same screen (singleTop, onNewIntent); coming back to a video
 * already shown takes the partial update by version instead of the full detail.
 */
@RunWith(RobolectricTestRunner::class)
class NewIntentTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun relatedVideoReloadsTheScreenAndAKnownVideoUpdatesByVersion() {
        val controller = openVideo(startApp(), 101)
        val detail = controller.get() as VideoDetailActivity
        val name = detail.findViewById<TextView>(R.id.tv_video_name)
        val related = detail.findViewById<RecyclerView>(R.id.recommend_recycler_view)
        // Related videos load after the detail, so the list is polled before the click.
        waitUntil("related videos") { (related.adapter?.itemCount ?: 0) > 0 }
        related.clickRow(0)
        // The click's intent is captured, not run; newIntent then delivers it to the existing
        // activity, as a singleTop launch does.
        val next = shadowOf(detail).nextStartedActivity
        val nextId = next.getLongExtra("videoId", 0)
        controller.newIntent(next)
        // The name must differ from video 101's, which stays on screen until the new detail
        // arrives.
        waitUntil("the related video") { name.text.isNotEmpty() && name.text.toString() != "青石巷" }
        // Checks that the screen adopted the new intent as its own.
        assertEquals(nextId, (detail.intent.getLongExtra("videoId", 0)))

        // Counted before reopening, so only this reopen's request is measured.
        val updates = TestServer.server.hits("/ctaid/user/doUpdateVodVersion.do")
        VideoDetailActivity.start(detail, 101)
        controller.newIntent(shadowOf(detail).nextStartedActivity)
        waitUntil("101 again") { name.text.toString() == "青石巷" }
        assertEquals(updates + 1, TestServer.server.hits("/ctaid/user/doUpdateVodVersion.do"))
        assertEquals(8, detail.findViewById<RecyclerView>(R.id.episode_recycler_view).adapter!!.itemCount)
    }
}
