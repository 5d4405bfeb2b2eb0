/*
 * Tests casting from the video detail screen to a DLNA renderer run by StubRenderer. Each test
 * starts a named renderer, opens video 101 and waits for local media3 playback past 2 s. castTo
 * then taps the cast button and the renderer's row in CastScreenDialog. The first test follows the
 * cast through the URL, the position, the progress shown on the phone, a seek by dragging, pause
 * and stop, and back to local play. The second casts after btnLockToggle has been tapped twice.
 */
package com.taldazo.note18.cast

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CastScreenDialog
import app.player.ui.CastControlView
import app.support.TimeFormatter
import com.obleza.screencast.dlna.DLNABrowserService
import com.taldazo.note18.R
import com.taldazo.note18.detail.openVideo
import com.taldazo.note18.detail.startApp
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import note18renderer.StubRenderer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Casting the playing episode from the detail screen to a TV (the stand-in renderer) and back. */
@RunWith(RobolectricTestRunner::class)
class CastToTvTest {
    /**
     * Set by each test as soon as its renderer starts, so stopTv closes it even when an assertion
     * fails.
     */
    private var tv: StubRenderer? = null

    @Before
    fun bindDlnaService() {
        // Robolectric binds no services by itself: hand CastScreenManager the app's DLNA service.
        val app = RuntimeEnvironment.getApplication()
        // Creates the service and keeps the binder it returns; registering that binder for the
        // component name makes a bindService to the service connect to it.
        val binder = Robolectric.buildService(DLNABrowserService::class.java).create().get().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, DLNABrowserService::class.java), binder)
    }

    @After
    fun stopTv() {
        tv?.close()
    }

    @Test
    fun castsThePlayingEpisodeAndComesBack() {
        val tv = StubRenderer.start("Living-room TV").also { tv = it }
        val detail = openVideo(startApp(), 101).get()
        val local = playingLocally(detail)
        val castFrom = local.currentPosition
        castTo(detail, tv.name)

        // The TV gets the episode's URL and goes on from where the phone was (its own run could
        // not pass 2 s within 1.5 s), while the phone waits.
        waitUntil("the TV to play") { tv.state() == "PLAYING" }
        // The target is castFrom cut to whole seconds, e.g. 2345 ms gives 2000, so a TV position
        // reported in whole seconds can meet it.
        waitUntil("the TV to seek to the phone's position", 1500) { tv.positionMs() >= castFrom / 1000 * 1000 }
        assertEquals(local.currentMediaItem!!.localConfiguration!!.uri.toString(), tv.uri())
        // The phone's own player must not play while the TV does.
        assertFalse(local.isPlaying)
        val deviceName = detail.findViewById<TextView>(R.id.deviceNameText)
        assertTrue(deviceName.isShown)
        assertEquals(tv.name, deviceName.text.toString())
        val position = detail.findViewById<TextView>(R.id.positionText)
        // The phone's position text must match the TV's position formatted by TimeFormatter.
        waitUntil("the TV's progress on the phone") {
            position.text.toString() == TimeFormatter.formatDuration(tv.positionMs())
        }

        // The bar stays under the finger while the TV's progress comes in; the seek goes on release.
        val castView = generateSequence(deviceName as View) { it.parent as? View }.first { it is CastControlView }
        val bar = castView.findViewById<SeekBar>(R.id.progressBar)
        // Press mid-bar, then move to x 0: while held, the bar stays at 0 even though the position
        // text keeps taking the TV's progress.
        drag(bar, MotionEvent.ACTION_DOWN, bar.width / 2f)
        drag(bar, MotionEvent.ACTION_MOVE, 0f)
        waitUntil("the TV's progress while dragging") { position.text.toString() != "00:00:00" }
        assertEquals(0, bar.progress)
        drag(bar, MotionEvent.ACTION_UP, 0f)
        // Only ACTION_UP sends the seek, which brings the TV below 1 s.
        waitUntil("the seek to reach the TV") { tv.positionMs() < 1000 }

        detail.findViewById<View>(R.id.playPauseButton).performClick()
        waitUntil("pause to reach the TV") { tv.state() == "PAUSED_PLAYBACK" }
        detail.findViewById<View>(R.id.stopButton).performClick()
        waitUntil("stop to reach the TV") { tv.state() == "STOPPED" }
        // Stopping the cast hands playback back to the phone and hides the device name.
        waitUntil("local playback again") { local.isPlaying }
        assertFalse(deviceName.isShown)
    }

    /** The cast dialog is first made when the screen goes full screen: casting later still shows. */
    @Test
    fun castsAfterFullScreen() {
        val tv = StubRenderer.start("Bedroom TV").also { tv = it }
        val detail = openVideo(startApp(), 101).get()
        playingLocally(detail)
        detail.findViewById<View>(R.id.btnLockToggle).performClick()
        detail.findViewById<View>(R.id.btnLockToggle).performClick()
        castTo(detail, tv.name)

        waitUntil("the TV to play") { tv.state() == "PLAYING" }
        val deviceName = detail.findViewById<TextView>(R.id.deviceNameText)
        waitUntil("the TV's name on the phone") { deviceName.isShown && deviceName.text.toString() == tv.name }
    }

    /** The media3 player of the screen, once it plays past 2 s. */
    private fun playingLocally(detail: Activity): Player {
        var player: Player? = null
        waitUntil("local playback past 2 s") {
            player = findPlayer(detail.findViewById(R.id.video_player))
            // == true turns a missing player into false, so the wait goes on until the PlayerView
            // has one.
            player?.let { it.isPlaying && it.currentPosition > 2000 } == true
        }
        return player!!
    }

    /** The cast button, then the TV in the cast dialog's list. */
    private fun castTo(detail: Activity, name: String) {
        detail.findViewById<View>(R.id.btnLock).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CastScreenDialog
        val devices = dialog.findViewById<RecyclerView>(R.id.v)
        // A row counts once it is bound to the list as it is now: a row the list has changed under
        // (another TV came or went) takes no tap until it is laid out again.
        var row: View? = null
        waitUntil("$name in the cast dialog") {
            row = (0 until devices.childCount).map { devices.getChildAt(it) }
                .firstOrNull { name in visibleTexts(it) && devices.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }
            row != null
        }
        row!!.performClick()
    }

    private fun drag(bar: SeekBar, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // One pointer at x on the bar's vertical middle, with both down time and event time set to
        // now.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.height / 2f, 0))
    }

    private fun findPlayer(view: View): Player? {
        if (view is PlayerView) return view.player
        if (view !is ViewGroup) return null
        // A PlayerView with a null player gives null, so the search goes on to later children.
        return (0 until view.childCount).firstNotNullOfOrNull { findPlayer(view.getChildAt(it)) }
    }
}
