/*
 * Drives the settings screen under Robolectric and checks two things: that each control changes
 * the global state its readers use, and that an upgrade check shows what TestServer answers. Each
 * test starts the app, opens the screen from it, clicks views by id and waits for the effect.
 * publish changes two server values and records the old ones in replaced. The After hook writes
 * those back newest first and resets the stored latest version. The first test likewise saves the
 * Wi-Fi and decoder settings up front and restores them in finally.
 */
package com.taldazo.note18.me

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import app.dialog.UpdateDialog
import app.util.AppSettings
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.R
import com.taldazo.note18.SettingActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.userPause
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import config.PlayerConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The settings screen and the upgrade checks: what each changes, and the server's answer shown. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Each published key with the value it replaced. A key published twice appears twice, and
     * restoring in reverse leaves the earliest value in place.
     */
    private val replaced = mutableListOf<Pair<String, String>>()

    @After
    fun restore() {
        // The server and the preferences singleton outlive this test.
        replaced.asReversed().forEach { (key, old) -> TestServer.start().setData(key, old) }
        // -1 is written back so that the version an update check stored, 101 in these tests, does
        // not carry into the next test.
        AppSettings.getInstance().latestNetAppVersion = -1
    }

    /** The server offers a newer app: the limit answer's version and the upgrade answer. */
    private fun publish(version: Int) {
        for (key in listOf("appVersion", "upgrade.versionNumber")) {
            replaced += key to TestServer.start().setData(key, version.toString())
        }
    }

    /**
     * Null unless the newest dialog Robolectric recorded is an UpdateDialog that is still showing,
     * so a dismissed one never ends the wait.
     */
    private fun shownUpdateDialog(): UpdateDialog? =
        (ShadowDialog.getLatestDialog() as? UpdateDialog)?.takeIf { it.isShowing }

    @Test
    fun eachSettingChangesWhatItsReadersRead() {
        val main = startApp()
        // Read before any click so that finally can put both back, whatever the test changed.
        val wifiBefore = MultiDownloadManager.isOnlyWifiDownload()
        val hardBefore = PlayerConfig.instance().enableHardDecoder
        val screen = open(main, SettingActivity::class.java)
        try {
            // Wi-Fi only: the switch allows mobile data, so checking it clears the flag the
            // download dialog reads.
            val wifiSwitch = screen.findViewById<SwitchCompat>(R.id.x)
            wifiSwitch.performClick()
            // Compared with the switch's state after the click, so the check holds whichever way
            // the setting started.
            assertEquals(!wifiSwitch.isChecked, MultiDownloadManager.isOnlyWifiDownload())

            // Decoder: the player setting page stores the choice the player reads and the row shows it.
            screen.findViewById<View>(R.id.u1).performClick()
            waitUntil("the decoder page") { screen.findViewById<View?>(R.id.layout_soft_decoder)?.isShown == true }
            userPause()
            // Picks the decoder not in use, so the flag must flip: with hard decoding on, the soft
            // row is clicked and false is expected.
            screen.findViewById<View>(if (hardBefore) R.id.layout_soft_decoder else R.id.layout_hard_decoder).performClick()
            assertEquals(!hardBefore, PlayerConfig.instance().enableHardDecoder)
            screen.onBackPressedDispatcher.onBackPressed()
            waitUntil("the decoder row") {
                screen.findViewById<TextView>(R.id.G2).text == (if (hardBefore) "软解" else "硬解")
            }

            // Clear cache: the limit answer stored at the start is gone from the database.
            assertNotNull(ExchangeRoomUtils.getInstance().limitDao().query())
            screen.findViewById<View>(R.id.n1).performClick()
            val dialog = screen.supportFragmentManager.findFragmentByTag("errorDialog") as DialogFragment
            dialog.requireView().findViewById<View>(R.id.T4).performClick()
            waitUntil("the cache cleared") { ExchangeRoomUtils.getInstance().limitDao().query() == null }
            assertEquals("0M", screen.findViewById<TextView>(R.id.u4).text.toString())
        } finally {
            MultiDownloadManager.setOnlyWifiDownload(wifiBefore)
            PlayerConfig.instance().setHardDecoderEnabled(hardBefore)
        }
    }

    @Test
    fun updateCheckShowsTheServersAnswer() {
        val main = startApp()
        val screen = open(main, SettingActivity::class.java)
        val updateRow = screen.findViewById<View>(R.id.C1)

        // Published only after the screen is open, so it is the row's click that must find version
        // 101.
        publish(101)
        updateRow.performClick()
        waitUntil("the upgrade dialog") { shownUpdateDialog() != null }
        val texts = visibleTexts(shownUpdateDialog()!!.window!!.decorView)
        assertTrue(texts.toString(), texts.contains("发现新版本"))
        assertEquals(101, AppSettings.getInstance().latestNetAppVersion)
        assertEquals("有最新，当前版本:1.0.0", screen.findViewById<TextView>(R.id.G4).text.toString())
    }

    @Test
    fun networkReturnRunsTheUpgradeCheck() {
        // Published before the start, so the start's own check already finds 101 and shows the
        // first dialog.
        publish(101)
        val main = startApp()
        waitUntil("the start's upgrade dialog") { main.getUpgradeDialog()?.isShowing == true }
        val first = main.getUpgradeDialog()
        // Dismissed so the next wait can pass only on a dialog that is shown again.
        first!!.dismiss()

        // The network comes back: BaseActivity's receiver posts it and the check runs again.
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitUntil("the upgrade dialog again") { main.getUpgradeDialog()?.isShowing == true }
        // A different instance shows that the broadcast built a new dialog rather than showing the
        // first one again.
        assertNotSame(first, main.getUpgradeDialog())
    }
}
