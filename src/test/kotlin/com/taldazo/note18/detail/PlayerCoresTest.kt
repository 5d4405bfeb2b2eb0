/*
 * Checks the playback cores behind the player view and what carries over when one replaces
 * another. initSdk with 1 makes the player start on TxVodPlayerView, and the finally block sets 0
 * back. The more panel's core button then swaps in ElreFenView2, which must keep the 2x speed and
 * resume near the paused position. The second test reads the decoder names recorded by
 * DetailDevice to see the panel's soft-decoding choice reach the Media3 player. It restores the
 * hardware setting afterwards.
 */
package com.taldazo.note18.detail

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import app.elrefen.ElreFenView2
import app.elrefen.TxVodPlayerView
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.waitUntil
import config.PlayerConfig
import dialog.ShowMoreDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import player.BasePlayerView

/** The playback cores: Tencent when the player config picks it, the switch to Media3, the decoder. */
@RunWith(RobolectricTestRunner::class)
class PlayerCoresTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun tencentCorePlaysAndTheSwitchToMedia3KeepsPositionAndSpeed() {
        ElreFenView.initSdk(RuntimeEnvironment.getApplication(), 1)
        try {
            val detail = openVideo(startApp(), 102).get() as VideoDetailActivity
            val player = detail.findViewById<ElreFenView>(R.id.video_player)
            // The duration label reading 00:00:04 shows that this core has loaded the clip's
            // length.
            waitUntil("the duration") { player.findViewById<TextView>(R.id.durationText).text.toString() == "00:00:04" }
            waitUntil("Tencent playback") { player.getCurrentPosition() > 1000 }
            assertTrue(player.getChildAt(0) is TxVodPlayerView)

            player.findViewById<View>(R.id.btnSpeed).performClick()
            val panel = ShadowDialog.getLatestDialog() as ShowMoreDialog
            // The speed is set to twice before the switch, so the new core can be checked for 2f.
            panel.findViewById<RadioButton>(R.id.speed_twice).performClick()
            (player.getChildAt(0) as BasePlayerView).pause()
            val at = player.getCurrentPosition()
            // Picks the Media3 core, which replaces the player view's first child.
            panel.findViewById<RadioButton>(R.id.player_ffmpeg).performClick()
            val core = player.getChildAt(0) as BasePlayerView
            assertTrue(core is ElreFenView2)
            assertEquals(2f, core.getSpeed())
            waitUntil("Media3 from the same position") { core.isPrepared() }
            // The new core may report up to 100 ms below the paused position.
            assertTrue(player.getCurrentPosition() >= at - 100)
        } finally {
            ElreFenView.initSdk(RuntimeEnvironment.getApplication(), 0)
        }
    }

    @Test
    fun softDecodingChosenInThePanelReachesTheMedia3Core() {
        val detail = openVideo(startApp(), 102).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("playback") { player.getCurrentPosition() > 300 }
        // By default the hardware AVC decoder, registered first, is the one configured.
        assertEquals("test.decoder.avc", DetailDevice.videoDecodersUsed.last())
        try {
            player.findViewById<View>(R.id.btnSpeed).performClick()
            (ShadowDialog.getLatestDialog() as ShowMoreDialog).findViewById<RadioButton>(R.id.decoder_second).performClick()
            // The choice is stored in the shared PlayerConfig, so the finally block resets it for
            // later tests.
            assertFalse(PlayerConfig.get().isHardwareDecode())
            // The player configures a new decoder, which DetailDevice records, so the last name
            // changes.
            waitUntil("the soft decoder") { DetailDevice.videoDecodersUsed.last() == "test.decoder.avc.soft" }
        } finally {
            PlayerConfig.get().setHardwareDecoder(true)
        }
    }
}
