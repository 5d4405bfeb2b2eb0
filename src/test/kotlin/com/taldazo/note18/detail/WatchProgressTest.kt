/*
 * Plays episode 1 of video 106 past two seconds, switches to episode 2 and back, and checks that
 * each episode starts at its own place: episode 2 near zero, episode 1 where it was left. The last
 * check reads the saved position from the Room history table, so it tests the stored value and not
 * only the player's.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.clickRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Changing episodes saves the one left, and each episode resumes at its own saved position. */
@RunWith(RobolectricTestRunner::class)
class WatchProgressTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun eachEpisodeResumesAtItsOwnPosition() {
        val detail = openVideo(startApp(), 106).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        val strip = detail.findViewById<RecyclerView>(R.id.episode_recycler_view)
        val title = player.findViewById<TextView>(R.id.titleText)
        waitUntil("episode 1 past two seconds") { player.getCurrentPosition() > 2000 }

        strip.clickRow(1)
        waitUntil("episode 2 from its start") {
            // A position between 1 and 1500 ms shows that episode 2 began from its start and did
            // not take episode 1's position of over 2000.
            title.text.toString() == "夏日便利店  第2集" && player.getCurrentPosition() in 1..1500
        }
        strip.clickRow(0)
        waitUntil("episode 1 where it was left") {
            title.text.toString() == "夏日便利店  第1集" && player.getCurrentPosition() > 0
        }
        // Greater than zero alone would also pass for a fresh start, so this is the check that
        // episode 1 resumed.
        assertTrue(player.getCurrentPosition() >= 2000)
        val saved = ExchangeRoomUtils.getInstance().historyDao().query(106)!!.episodeList!!
        // Episode index 0 is the one titled 第1集.
        assertTrue(saved.first { it.episode == 0 }.startPosition >= 2000)
    }
}
