package com.taldazo.note18.ads

import android.content.Intent
import app.ads3.OpenAdManager
import app.ads3.SplashAdManager
import com.ironsource.mediationsdk.IronSource
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.MainActivity
import com.taldazo.note18.OpenActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the ad configuration from the server, the splash and open ads, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartAdsTest {

    @Test
    fun startLoadsSplashAndShowsOpenAdThenMain() {
        TestServer.start()
        IronSource.setTestFill(true)
        val open = Robolectric.buildActivity(OpenActivity::class.java).setup().get()
        var next: Intent? = null
        waitUntil("OpenActivity to start the next screen") {
            next = shadowOf(open).nextStartedActivity
            next != null
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The open ad was loaded before leaving, and the splash ad waits for the player's pre-roll.
        assertTrue(OpenAdManager.isAdReady())
        waitUntil("the splash ad to load") { SplashAdManager.isAdReady() }

        val openAdUnit = AdRoomUtils.getInstance().adDao().query(1100000010L).adInfo[0].ad_position
        val shown = IronSource.shownFullScreenAds.size
        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        waitUntil("the open ad on MainActivity") { IronSource.shownFullScreenAds.size > shown }
        assertEquals(openAdUnit, IronSource.shownFullScreenAds.last())
        waitUntil("the open ad to close") { !OpenAdManager.isAdReady() }
    }
}
