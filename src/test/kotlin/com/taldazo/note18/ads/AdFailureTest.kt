/*
 * Turns ad fill off, then walks one video through the locked-episode unlock and the download gate,
 * passing when both reach their next step with no new full-screen ad shown.
 */
package com.taldazo.note18.ads

import com.taldazo.note18.forgetLastClick
import android.view.View
import app.ads3.OpenAdManager
import app.ads3.SplashAdManager
import app.dialog.VideoDownloadDialog
import com.dalretec.videoplayer.ElreFenView
import com.ironsource.mediationsdk.IronSource
import com.taldazo.note18.R
import com.taldazo.note18.waitUntil
import dialog.RewardDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** No ad fills: the start, the unlock and the download gate each go on without one. */
@RunWith(RobolectricTestRunner::class)
class AdFailureTest {

    @After
    fun fillAgain() = IronSource.setTestFill(true)

    @Test
    fun unfilledAdsLetEachFlowGoOn() {
        IronSource.setTestFill(false)
        // Ads an earlier screen left loaded would still show.
        OpenAdManager.release()
        SplashAdManager.release()
        // The count before both flows; the final assertion fails if any full-screen ad was shown
        // during them.
        val shown = IronSource.shownFullScreenAds.size

        val detail = openDetail(303)
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        val unlock = player.findViewById<View>(R.id.unlockButton)
        waitUntil("the locked first episode") { unlock.isShown }
        // Both unlock ads fail at once; the fallback's failure unlocks the episode, well before
        // the ads' 10 s load timeout.
        unlock.performClick()
        // The 8 s limit makes the test fail if the unlock waits for the ad timeout instead.
        waitUntil("the unlocked episode to play", 8_000) { player.getCurrentPosition() > 500 }

        detail.findViewById<View>(R.id.btn_download).performClick()
        waitUntil("the reward dialog") { (ShadowDialog.getLatestDialog() as? RewardDialog)?.isShowing == true }
        // Clears the shared last-click time so this tap is not dropped as a quick second tap after
        // the download tap.
        forgetLastClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reward_confirm).performClick()
        waitUntil("the download dialog") { (ShadowDialog.getLatestDialog() as? VideoDownloadDialog)?.isShowing == true }
        assertEquals(shown, IronSource.shownFullScreenAds.size)
    }
}
