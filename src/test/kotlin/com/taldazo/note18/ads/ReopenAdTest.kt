/*
 * Drives the process lifecycle by hand to check the reopen ad. After the app starts and stays
 * resumed for over 500 ms, an ON_PAUSE must get ReopenAdManager to load an ad. The following
 * ON_RESUME must then show the full-screen ad whose unit is stored under id 1100000009. Counting
 * IronSource's shown ads beforehand keeps ads from the start out of the check.
 */
package com.taldazo.note18.ads

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.ads3.ReopenAdManager
import com.ironsource.mediationsdk.IronSource
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.detail.startApp
import com.taldazo.note18.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The reopen ad: loaded when the app goes to the background, shown when it comes back. */
@RunWith(RobolectricTestRunner::class)
class ReopenAdTest {

    @Test
    fun reopenAdShowsWhenTheAppComesBack() {
        IronSource.setTestFill(true)
        startApp()
        val reopenAdUnit = AdRoomUtils.getInstance().adDao().query(1100000009L).adInfo[0].ad_position
        // The process lifecycle a device reports: in a JVM shared by many tests, androidx.startup ties
        // ProcessLifecycleOwner to the first test's application only, so this test moves it by hand.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.currentState = Lifecycle.State.RESUMED
        val since = System.currentTimeMillis()
        waitUntil("the app a moment in the foreground") { System.currentTimeMillis() - since > 500 }
        val shown = IronSource.shownFullScreenAds.size

        // ON_PAUSE moves the registry down from RESUMED; the ad must be ready before ON_RESUME, or
        // the return would have nothing to show.
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        waitUntil("the reopen ad to load in the background") { ReopenAdManager.isAdReady() }
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        waitUntil("the reopen ad on return") { IronSource.shownFullScreenAds.drop(shown).contains(reopenAdUnit) }
    }
}
