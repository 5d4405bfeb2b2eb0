/*
 * Checks the messages the player's error layer shows when the network changes under it.
 * Robolectric's connectivity shadow switches the active network. One test removes the network
 * during playback, waits for the no-network text, restores Wi-Fi and taps the error icon to retry.
 * The other sets a mobile connection before opening the video, so the screen must wait at the
 * mobile-data question until confirm is tapped.
 */
package com.taldazo.note18.detail

import com.taldazo.note18.useNetwork
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/** The player's error layer: no network with retry, and the mobile-data question. */
@RunWith(RobolectricTestRunner::class)
class ErrorOverlayTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    /**
     * Read fresh on each use from the running application, so its shadow is the one the app
     * consults.
     */
    private val connectivity
        get() = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun message(player: ElreFenView) = player.findViewById<TextView>(R.id.messageView)

    @Test
    fun noNetworkShowsTheErrorAndRetryPlays() {
        val detail = openVideo(startApp(), 102).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("playback") { player.getCurrentPosition() > 300 }

        // With no active network, Next has to load a new episode and meets the missing connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        detail.findViewById<View>(R.id.btnNext).performClick()
        waitUntil("the no-network message") { message(player).isShown }
        assertEquals("无网络链接，请检查您设置是否正常链接到网络！", message(player).text.toString())

        // Wi-Fi comes back before the retry, so the retry can succeed instead of showing the error
        // again.
        useNetwork(ConnectivityManager.TYPE_WIFI)
        player.findViewById<View>(R.id.errorIcon).performClick()
        waitUntil("episode 2 to play after the retry") {
            // Episode 2's title together with progress shows that the retry completed the
            // interrupted move to the next episode.
            player.findViewById<TextView>(R.id.titleText).text.toString() == "云上灯塔  第2集" && player.getCurrentPosition() > 300
        }
    }

    @Test
    fun mobileDataAsksBeforePlaying() {
        val main = startApp()
        // Set after startApp, which turned Wi-Fi on, so the detail screen opens on a connected
        // mobile network.
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED
            )
        )
        val detail = openVideo(main, 102).get() as VideoDetailActivity
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("the mobile-data question") { message(player).isShown }
        assertEquals("您正在使用移动流量进行播放，请确认是否继续播放！", message(player).text.toString())
        // Position 0 shows that nothing played while the question was waiting.
        assertEquals(0L, player.getCurrentPosition())

        player.findViewById<View>(R.id.confirmButton).performClick()
        waitUntil("playback on mobile data") { player.getCurrentPosition() > 300 }
    }
}
