/*
 * Exercises the layers drawn over a playing video: touch gestures, the speed and scale panel, full
 * screen with its lock, and the full-screen episodes panel. play opens a video, waits for playback
 * and stores the screen and player in lateinit fields. The helpers rely on those fields, so play
 * must run before touch, drag or hold. Touches are built as MotionEvents and sent straight to the
 * GestureView child, with event times taken from SystemClock. Brightness, volume, position, speed
 * and layout ratios are then read back from the window, AudioManager, the core and the layout
 * params.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.runFor
import com.taldazo.note18.clickRow
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dialog.VideoSourceDialog
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.widget.ControlEpisodeListView
import com.taldazo.note18.waitUntil
import dialog.ShowMoreDialog
import gesture.GestureView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import player.BasePlayerView

/** The player's layers on a playing video: gestures, speed, the more panel, full screen, lock. */
@RunWith(RobolectricTestRunner::class)
class PlayerOverlaysTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    /**
     * Set by play; using the helpers below before play throws.
     */
    private lateinit var detail: VideoDetailActivity
    private lateinit var player: ElreFenView
    /**
     * A getter read on each use, since the first child is the current core and can be replaced.
     */
    private val core get() = player.getChildAt(0) as BasePlayerView

    private fun play(id: Long = 102) {
        detail = openVideo(startApp(), id).get() as VideoDetailActivity
        player = detail.findViewById(R.id.video_player)
        waitUntil("playback") { player.getCurrentPosition() > 300 }
    }

    private fun touch(action: Int, down: Long, at: Long, x: Float, y: Float) {
        // Finds the GestureView among the player's children; first throws if there is none.
        val gestures = (0 until player.childCount).map { player.getChildAt(it) }.first { it is GestureView }
        // Events go to the gesture layer directly rather than through the player's own dispatch,
        // with metaState 0.
        gestures.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0))
    }

    /** A finger going down at (x, y), moving to (x2, y2) in steps, and lifting. */
    private fun drag(x: Float, y: Float, x2: Float, y2: Float) {
        // One down time ties every event to a single gesture.
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, down, down, x, y)
        for (i in 1..5) {
            // Five moves at equal fractions, 10 ms apart: i=1 is 20% of the way, and i=5 ends
            // exactly on (x2, y2).
            touch(MotionEvent.ACTION_MOVE, down, down + i * 10, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5)
        }
        // Lifted 60 ms after the down, 10 ms after the last move.
        touch(MotionEvent.ACTION_UP, down, down + 60, x2, y2)
    }

    /** A finger held on the player; [whileHeld] runs before it lifts. */
    private fun hold(whileHeld: () -> Unit) {
        val down = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, down, down, 100f, 50f)
        // The finger stays down for 800 ms of looper time before whileHeld runs.
        runFor(800)
        whileHeld()
        // The same down time keeps the lift in the gesture that started above.
        touch(MotionEvent.ACTION_UP, down, down + 800, 100f, 50f)
    }

    @Test
    fun dragsSetBrightnessVolumeAndPosition() {
        play()
        // The height comes from layout; with zero height every drag would sit at y=0.
        val h = player.height.toFloat()
        assertTrue(h > 0)
        // Left edge, first upward and then downward. The brightness is read after the first drag
        // and compared after the second, so the test does not depend on the starting value.
        drag(10f, h * 0.8f, 10f, h * 0.3f)
        val brightness = detail.window.attributes.screenBrightness
        drag(10f, h * 0.3f, 10f, h * 0.8f)
        assertTrue(detail.window.attributes.screenBrightness < brightness)

        val audio = detail.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The volume starts at half, so the upward drag on the right edge has room to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)
        drag(player.width - 10f, h * 0.9f, player.width - 10f, h * 0.1f)
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > max / 2)

        core.pause()
        // Paused at 0, so only the horizontal swipe moves the position.
        core.seekTo(0)
        waitUntil("the seek to the start") { player.getCurrentPosition() < 100 }
        // A swipe across the full width at mid height seeks forward; more than 500 ms shows it
        // took effect.
        drag(10f, h / 2, player.width - 10f, h / 2)
        waitUntil("the seek by the swipe") { player.getCurrentPosition() > 500 }
    }

    @Test
    fun speedFromTheMorePanelAndThreeTimesWhileHeld() {
        play()
        player.findViewById<View>(R.id.btnSpeed).performClick()
        val panel = ShadowDialog.getLatestDialog() as ShowMoreDialog
        panel.findViewById<RadioButton>(R.id.speed_one_half).performClick()
        assertEquals(1.5f, core.getSpeed())

        // While the finger is held the speed is 3x; after the lift it returns to the panel's 1.5x.
        hold { assertEquals(3f, core.getSpeed()) }
        assertEquals(1.5f, core.getSpeed())
    }

    @Test
    fun morePanelScalesTheVideo() {
        play()
        // The surface lets video size reach the player, and the scale label waits on that size.
        DetailDevice.addSurface(player)
        val label = player.findViewById<TextView>(R.id.btnScale)
        waitUntil("the video size") { label.text.toString() == "自适应" }
        player.findViewById<View>(R.id.btnScale).performClick()
        val panel = ShadowDialog.getLatestDialog() as ShowMoreDialog
        panel.findViewById<RadioButton>(R.id.scale_mode_13).performClick()
        // The first child is the video, and its ConstraintLayout ratio follows the chosen scale
        // mode.
        val video = player.getChildAt(0)
        assertEquals("4:3", (video.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        panel.findViewById<RadioButton>(R.id.scale_mode_10).performClick()
        // scale_mode_10 clears the ratio.
        assertNull((video.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
    }

    @Test
    fun fullScreenLockAndBack() {
        play()
        player.findViewById<View>(R.id.btnLockToggle).performClick()
        // Full screen asks for sensor landscape and drops the ratio.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, detail.requestedOrientation)
        assertNull((player.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)

        // Locked: the drags do nothing.
        player.findViewById<View>(R.id.btnPlay).performClick()
        val speed = core.getSpeed()
        hold { assertEquals(speed, core.getSpeed()) }

        player.findViewById<View>(R.id.btnPlay).performClick()
        // Back leaves full screen, returning to portrait with the 16:9 ratio, and does not finish
        // the activity.
        detail.onBackPressedDispatcher.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, detail.requestedOrientation)
        assertEquals("16:9", (player.layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
        assertTrue(!detail.isFinishing)
    }

    @Test
    fun fullScreenEpisodesPanelAndLineName() {
        play(101)
        player.findViewById<View>(R.id.btnLockToggle).performClick()
        val line = player.findViewById<TextView>(R.id.sourceName)
        assertEquals("线路1", line.text.toString())
        // In full screen the line name opens the same line dialog as the detail page.
        line.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is VideoSourceDialog)
        ShadowDialog.getLatestDialog().dismiss()

        player.findViewById<View>(R.id.btnEpisodes).performClick()
        // The episodes panel is part of the activity's layout, not the player's, so it is looked
        // up on detail.
        val panel = detail.findViewById<ControlEpisodeListView>(R.id.full_episode_view)
        assertTrue(panel.isShown)
        // In normal order, row 2 is episode 3.
        panel.findViewById<RecyclerView>(R.id.rv_episode_list).clickRow(2)
        waitUntil("episode 3") { player.findViewById<TextView>(R.id.titleText).text.toString() == "青石巷  第3集" }
    }
}
