/*
 * Follows one video from the detail screen into the favourites and history lists. It plays past
 * two seconds, marks the video favourite and pauses the detail so its progress is saved. The list
 * screens are built afterwards and read through their visible texts. The second tap on the
 * favourite button is then checked directly against the database.
 */
package com.taldazo.note18.detail

import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.FavoriteActivity
import com.taldazo.note18.HistoryActivity
import com.taldazo.note18.R
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The favourite set on the detail and the progress saved on leaving it show in their lists; a
 * second tap takes the favourite off.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteAndHistoryTest {

    @After
    fun forgetVideos() = forgetOpenedVideos()

    @Test
    fun favoriteAndWatchProgressShowInTheirLists() {
        val controller = openVideo(startApp(), 102)
        val detail = controller.get()
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        // More than 2000 ms, so the saved progress reads at least 00:00:02.
        waitUntil("playback past two seconds") { player.getCurrentPosition() > 2000 }
        detail.findViewById<android.view.View>(R.id.btn_favorite).performClick()
        // Pausing the detail counts as leaving it, which is when the progress is saved; the lists
        // are built only after this.
        controller.pause()

        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        waitUntil("the favourite") { "云上灯塔" in visibleTexts(favorites.window.decorView) }
        val history = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        waitUntil("the history entry") {
            visibleTexts(history.window.decorView).let { "云上灯塔" in it && "已观看到：00:00:02" in it }
        }

        // A second tap takes the favourite off again.
        detail.findViewById<android.view.View>(R.id.btn_favorite).performClick()
        // query returns null once the favourite has been removed.
        assertNull(ExchangeRoomUtils.getInstance().favoriteDao().query(102))
    }
}
