/*
 * Tests the reward gate in front of a download in two ways. The first test opens video 101's
 * detail and presses download. It confirms the reward dialog and then checks that exactly one
 * rewarded full-screen ad was shown before the download dialog took the gate's place. The second
 * test loads a reward ad whose load callback finishes the detail before showing the ad. It expects
 * the show to be refused through onAdFailed, with no rewarded ad recorded.
 */
package com.taldazo.note18.ads

import com.taldazo.note18.forgetLastClick
import android.view.View
import android.widget.TextView
import app.ads3.AppOpenAdController
import app.dialog.VideoDownloadDialog
import callback.AdCallback
import com.ironsource.mediationsdk.IronSource
import com.taldazo.note18.R
import com.taldazo.note18.runFor
import com.taldazo.note18.waitUntil
import dialog.RewardDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The reward gate before a download: its dialog, its ad, then the download dialog. */
@RunWith(RobolectricTestRunner::class)
class DownloadGateTest {

    @Test
    fun downloadDialogOpensAfterTheRewardAd() {
        IronSource.setTestFill(true)
        val detail = openDetail(101)
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.tv_video_name).text.isNotEmpty() }
        detail.findViewById<View>(R.id.btn_download).performClick()
        waitUntil("the reward dialog") { (ShadowDialog.getLatestDialog() as? RewardDialog)?.isShowing == true }
        val gate = ShadowDialog.getLatestDialog()

        // The ads already shown are counted here, so the check after the click sees only new ones.
        // For example, with two earlier ads, drop(2) leaves just the ads this click caused.
        val shown = IronSource.shownFullScreenAds.size
        forgetLastClick()
        gate.findViewById<View>(R.id.reward_confirm).performClick()
        waitUntil("the download dialog") { (ShadowDialog.getLatestDialog() as? VideoDownloadDialog)?.isShowing == true }
        // Exactly one new full-screen ad, of the rewarded kind, and nothing else in between.
        assertEquals(listOf("rewarded"), IronSource.shownFullScreenAds.drop(shown))
        // The gate must be dismissed, not merely covered by the download dialog.
        assertEquals(false, gate.isShowing)
    }

    @Test
    fun aRewardAdLoadedAfterTheDetailClosedIsNotShown() {
        IronSource.setTestFill(true)
        val detail = openDetail(101)
        val shown = IronSource.shownFullScreenAds.size
        val ads = AppOpenAdController()
        var error = 0
        // As the reward gate does, the ad is shown once loaded; by then the user has left.
        ads.loadAd(detail, 1100000005L, object : AdCallback() {
            override fun onAdLoaded(data: Any?, vararg tag: Int) {
                // finish() runs before the show, so the show meets an activity that is already
                // finishing.
                detail.finish()
                ads.showFullScreenAd(detail)
            }

            override fun onAdFailed(code: Int) {
                error = code
            }
        })
        waitUntil("the refused show") { error != 0 }
        // waitUntil stops at the first failure; the extra 500 ms give a late show the chance to
        // happen before the test checks that it did not.
        runFor(500)
        assertEquals(17, error)
        assertFalse("rewarded" in IronSource.shownFullScreenAds.drop(shown))
    }
}
