/*
 * Drives the control bar of a playing video and the automatic move to the next episode at its end.
 * The core player is read as the player view's first child on every use, because that child can be
 * replaced. Position checks run on the looper clock that runFor and waitUntil advance. The first
 * test pauses, seeks, goes full screen and taps Next. The second lets video 102 run to its end and
 * follows the countdown into episode 2.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.runFor
import android.widget.SeekBar
import android.widget.TextView
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.BasePlayerView

/** The control bar on a playing video: pause, seek, full screen and the next episode. */
@RunWith(RobolectricTestRunner::class)
class PlayerControlsTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun pauseSeekAndNextEpisode() {
        val detail = openVideo(startApp(), 101).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        // A lambda, so each call reads the current first child instead of one captured at the
        // start.
        val core = { player.getChildAt(0) as BasePlayerView }
        waitUntil("playback") { player.getCurrentPosition() > 500 }

        // Clicking btnPrev on a playing video pauses it, as the following checks confirm.
        player.findViewById<android.view.View>(R.id.btnPrev).performClick()
        waitUntil("the pause") { !core().isPlaying() }
        val paused = player.getCurrentPosition()
        runFor(500)
        // Half a second of looper time with no change in position confirms the pause.
        assertEquals(paused, player.getCurrentPosition())

        val seekBar = player.findViewById<SeekBar>(R.id.seekBar)
        // Progress 3 stands for 3 seconds, as the wait for at least 3000 ms shows.
        seekBar.progress = 3
        // Setting progress from code does not end a drag, so the listener's end-of-drag callback
        // is called directly, and the seek follows it.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        waitUntil("the seek") { player.getCurrentPosition() >= 3000 }

        // Full screen first, so Next is tapped from the full-screen controls.
        player.findViewById<android.view.View>(R.id.btnLockToggle).performClick()
        player.findViewById<android.view.View>(R.id.btnNext).performClick()
        val title = player.findViewById<TextView>(R.id.titleText)
        waitUntil("the next episode") { title.text.toString() == "青石巷  第2集" }
        waitUntil("the next episode to play") { core().isPlaying() }
    }

    @Test
    fun theEndCountsDownToTheNextEpisode() {
        val detail = openVideo(startApp(), 102).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("playback") { player.getCurrentPosition() > 300 }
        val complete = player.findViewById<TextView>(R.id.completeText)
        // The clip is short, and the countdown runs from 3 down to 1 before the next episode
        // starts.
        waitUntil("the countdown") { complete.isShown && complete.text.startsWith("3") }
        waitUntil("the countdown to 1") { complete.text.startsWith("1") }
        val title = player.findViewById<TextView>(R.id.titleText)
        waitUntil("the next episode") { title.text.toString() == "云上灯塔  第2集" && player.getCurrentPosition() > 300 }
    }
}
