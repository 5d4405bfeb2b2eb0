/*
 * Runs the launcher start and checks the ads around it. The launcher must hand off to MainActivity
 * with the open ad already loaded, and the splash ad must finish loading afterwards. Starting
 * MainActivity from that intent must show the open ad's unit, stored under id 1100000010, as the
 * newest full-screen ad, and then use it up.
 */
package com.taldazo.note18.ads

import app.ads3.OpenAdManager
import app.ads3.SplashAdManager
import com.ironsource.mediationsdk.IronSource
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.MainActivity
import com.taldazo.note18.launcherNext
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start: the ad configuration from the server, the splash and open ads, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartAdsTest {

    @Test
    fun startLoadsSplashAndShowsOpenAdThenMain() {
        IronSource.setTestFill(true)
        val next = launcherNext()
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The open ad was loaded before leaving, and the splash ad waits for the player's pre-roll.
        assertTrue(OpenAdManager.isAdReady())
        waitUntil("the splash ad to load") { SplashAdManager.isAdReady() }

        val openAdUnit = AdRoomUtils.getInstance().adDao().query(1100000010L).adInfo[0].ad_position
        val shown = IronSource.shownFullScreenAds.size
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        waitUntil("the open ad on MainActivity") { IronSource.shownFullScreenAds.size > shown }
        assertEquals(openAdUnit, IronSource.shownFullScreenAds.last())
        // Waiting for isAdReady to turn false ends the test only once the shown open ad has
        // closed.
        waitUntil("the open ad to close") { !OpenAdManager.isAdReady() }
    }
}
