/*
 * Opens detail screens with ads filling and checks each placement shows where a user would see it:
 * a full-screen pre-roll before playback, an "Ad" text in the banner and in the pause container,
 * and a rewarded ad that unlocks a locked episode.
 */
package com.taldazo.note18.ads

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalretec.videoplayer.ElreFenView
import com.ironsource.mediationsdk.IronSource
import com.obleza.adutils.db.AdRoomUtils
import com.taldazo.note18.R
import com.taldazo.note18.network.response.EpisodesResponse
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ads of the detail screen: pre-roll, banner under the player, pause ad, rewarded unlock. */
@RunWith(RobolectricTestRunner::class)
class DetailAdsTest {

    /**
     * Reads the ad unit of the first AdInfo stored for adId in the ad database, so the check
     * follows the saved configuration rather than a fixed unit.
     */
    private fun adUnit(adId: Long) = AdRoomUtils.getInstance().adDao().query(adId).adInfo[0].ad_position

    @Test
    fun preRollThenPlayWithBannerAndPauseAd() {
        IronSource.setTestFill(true)
        val shown = IronSource.shownFullScreenAds.size
        val detail = openDetail(101)
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        // drop(shown) skips ads recorded before this screen opened, so an earlier test's pre-roll
        // cannot satisfy the wait.
        waitUntil("the pre-roll ad") { IronSource.shownFullScreenAds.drop(shown).contains(adUnit(1100000001L)) }
        // A position over 500 ms shows playback actually advanced after the pre-roll.
        waitUntil("the video to play after the pre-roll") { player.getCurrentPosition() > 500 }
        // Equality with listOf("Ad") requires the banner root to show that one text and nothing
        // else.
        waitUntil("the banner under the player") { visibleTexts(detail.findViewById(R.id.ad_banner_root)) == listOf("Ad") }

        player.findViewById<View>(R.id.btnPrev).performClick()
        val pauseAd = player.findViewById<ViewGroup>(R.id.adContainer)
        waitUntil("the pause ad in the player") { visibleTexts(pauseAd).contains("Ad") }
    }

    @Test
    fun lockedEpisodeIsUnlockedByRewardedAdAndPlays() {
        IronSource.setTestFill(true)
        val detail = openDetail(303)
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        val unlock = player.findViewById<View>(R.id.unlockButton)
        waitUntil("the locked first episode") { unlock.isShown }

        // Counted once the lock shows, so only ads from the unlock tap are examined.
        val shown = IronSource.shownFullScreenAds.size
        unlock.performClick()
        waitUntil("the unlocked episode to play") { player.getCurrentPosition() > 500 }
        // The first full-screen ad after the tap must be the one recorded as "rewarded".
        assertEquals("rewarded", IronSource.shownFullScreenAds.drop(shown).first())
        assertFalse(unlock.isShown)
        // The unlock leaves the episode order as it was: the next episode follows this one.
        @Suppress("UNCHECKED_CAST")
        val episodes = detail.findViewById<RecyclerView>(R.id.episode_recycler_view).adapter
            as BaseQuickAdapter<EpisodesResponse, *>
        waitUntil("the next episode after the unlocked one") { episodes.data[1].isPlaying }
    }
}
