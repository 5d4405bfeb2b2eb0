package com.taldazo.note18.ads

import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.detail.startApp
import listener.NoDoubleClickListener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** From the app's start, a video's detail screen opened the way the home feed opens it. */
fun openDetail(id: Long): VideoDetailActivity {
    val main = startApp()
    // Not watched yet: the database outlives earlier tests in this JVM, and a stored position
    // would let the video resume instead of starting.
    com.taldazo.note18.db.ExchangeRoomUtils.getInstance().historyDao().delete(id)
    VideoDetailActivity.start(main, id)
    val intent = shadowOf(main).nextStartedActivity
    return Robolectric.buildActivity(VideoDetailActivity::class.java, intent).setup().get()
}

/**
 * Forgets the last click NoDoubleClickListener took. Robolectric sets its clock back for each test
 * (a device's never goes back), so a click an earlier test took later on its clock would make this
 * test's clicks look like quick second taps.
 */
fun forgetLastClick() {
    NoDoubleClickListener.LastClick::class.java.getDeclaredField("time").apply { isAccessible = true }.setLong(null, 0L)
}
