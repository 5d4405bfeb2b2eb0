/*
 * Walks the download button through its reward dialog with ads filling, passing when confirming
 * shows exactly one rewarded ad, closes the gate and opens the download dialog.
 */
package com.taldazo.note18.ads

import com.taldazo.note18.forgetLastClick
import android.view.View
import android.widget.TextView
import app.dialog.VideoDownloadDialog
import com.ironsource.mediationsdk.IronSource
import com.taldazo.note18.R
import com.taldazo.note18.waitUntil
import dialog.RewardDialog
import org.junit.Assert.assertEquals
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
        // Waits for the video name so the download tap comes only after the detail has loaded.
        waitUntil("the detail") { detail.findViewById<TextView>(R.id.tv_video_name).text.isNotEmpty() }
        detail.findViewById<View>(R.id.btn_download).performClick()
        waitUntil("the reward dialog") { (ShadowDialog.getLatestDialog() as? RewardDialog)?.isShowing == true }
        // Kept so the gate can still be checked as closed after the download dialog becomes the
        // latest.
        val gate = ShadowDialog.getLatestDialog()

        val shown = IronSource.shownFullScreenAds.size
        // Cleared so the confirm tap is not dropped as a quick second tap after the download tap.
        forgetLastClick()
        gate.findViewById<View>(R.id.reward_confirm).performClick()
        waitUntil("the download dialog") { (ShadowDialog.getLatestDialog() as? VideoDownloadDialog)?.isShowing == true }
        assertEquals(listOf("rewarded"), IronSource.shownFullScreenAds.drop(shown))
        assertEquals(false, gate.isShowing)
    }
}
