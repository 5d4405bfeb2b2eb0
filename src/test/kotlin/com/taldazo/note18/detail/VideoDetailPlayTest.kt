/*
 * Opens video 101 from a freshly started app and checks its detail screen end to end: the name,
 * the episode strip, the player's control bar and playback, then the related list. Each check
 * waits on the screen, because the data and the player arrive asynchronously.
 */
package com.taldazo.note18.detail

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A video opened from the home feed: its detail, episodes and the first episode playing. */
@RunWith(RobolectricTestRunner::class)
class VideoDetailPlayTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun openedVideoShowsDetailAndPlaysFirstEpisode() {
        val detail = openVideo(startApp(), 101).get() as VideoDetailActivity
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.tv_video_name).text.isNotEmpty() }
        // Prints every visible text of the screen to standard output, so a failed assertion below
        // can be read against what was shown.
        println("Detail: " + visibleTexts(detail.window.decorView).joinToString(" | "))
        assertEquals("青石巷", detail.findViewById<TextView>(R.id.tv_video_name).text.toString())
        val episodes = detail.findViewById<RecyclerView>(R.id.episode_recycler_view)
        assertEquals(8, episodes.adapter!!.itemCount)

        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        val duration = player.findViewById<TextView>(R.id.durationText)
        // The duration text shows hours, minutes and seconds, so four seconds reads 00:00:04.
        waitUntil("the duration on the control bar") { duration.text.toString() == "00:00:04" }
        // Positions are in milliseconds, so more than 1000 means playback has run past its first
        // second.
        waitUntil("the position to advance") { player.getCurrentPosition() > 1000 }
        val related = detail.findViewById<RecyclerView>(R.id.recommend_recycler_view)
        waitUntil("related videos") { (related.adapter?.itemCount ?: 0) > 0 }
    }
}
