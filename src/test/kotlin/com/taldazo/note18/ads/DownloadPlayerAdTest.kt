/*
 * Checks that opening a downloaded episode shows its full-screen pre-roll and then plays the file.
 * The test turns on IronSource test fill and starts a download from the detail screen's download
 * dialog. It waits for the stored task, then builds DownloadPlayerActivity with the extras the
 * downloads list passes. tearDown removes the downloads, so the next test starts with none.
 */
package com.taldazo.note18.ads

import com.taldazo.note18.forgetLastClick
import android.content.Intent
import com.dalretec.videoplayer.ElreFenView
import com.ironsource.mediationsdk.IronSource
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.DownloadPlayerActivity
import com.taldazo.note18.R
import com.taldazo.note18.download.ServiceRunner
import com.taldazo.note18.download.cleanUpDownloads
import com.taldazo.note18.download.download
import com.taldazo.note18.download.openDownloadDialog
import com.taldazo.note18.download.storedTasks
import com.taldazo.note18.download.waitFor
import com.taldazo.note18.waitUntil
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The download player's pre-roll: shown before a downloaded episode plays. */
@RunWith(RobolectricTestRunner::class)
class DownloadPlayerAdTest {
    @After
    fun tearDown() = cleanUpDownloads()

    @Test
    fun preRollShowsThenTheDownloadedEpisodePlays() {
        IronSource.setTestFill(true)
        forgetLastClick()
        val (detail, dialog) = openDownloadDialog()
        dialog.download(1, 0)
        // Polls through a ServiceRunner for up to 30 000 ms until some stored task reports state
        // 7; the player below opens what that task stored.
        ServiceRunner().waitFor("the mp4 download", 30_000) { storedTasks().any { it.state == 7 } }

        // drop(shown) skips ads shown before the player starts, so an ad from an earlier step
        // cannot pass the check.
        val shown = IronSource.shownFullScreenAds.size
        // The pre-roll's unit is read from the ad configuration the app stored under id
        // 1100000007; only the first adInfo entry counts.
        val preRoll = AdRoomUtils.getInstance().adDao().query(1100000007L).adInfo[0].ad_position
        // As the downloaded episode list opens it.
        val intent = Intent(detail, DownloadPlayerActivity::class.java)
            .putExtra("videoId", 101L).putExtra("videoEpisode", 0)
        val player = Robolectric.buildActivity(DownloadPlayerActivity::class.java, intent).setup().get()
            .findViewById<ElreFenView>(R.id.video_player)
        waitUntil("the pre-roll") { IronSource.shownFullScreenAds.drop(shown).contains(preRoll) }
        // A position past 500 ms shows the file really plays, not just that the player was
        // prepared.
        waitUntil("the downloaded episode to play") { player.getCurrentPosition() > 500 }
    }
}
