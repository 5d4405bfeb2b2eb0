/*
 * Tests that build RemoteMessage bundles holding notification keys plus an optional videoId and
 * image, pass each one straight to onMessageReceived of a newly created
 * MyFirebaseMessagingService, and read the results from the shadow NotificationManager. A message
 * is posted only when POST_NOTIFICATIONS is granted, the videoId is present and not "0", and the
 * app is not in restricted mode. The notification's content intent must open VideoDetailActivity
 * with that id. A message with an image is posted only after the picture loads, so that case is
 * waited for.
 */
package com.taldazo.note18.me

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.taldazo.note18.TestServer
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.messaging.MyFirebaseMessagingService
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push message delivered to the service as Firebase delivers it becomes a notification. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read sees the notifications posted so far.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** The intent Firebase hands the service: notification keys, and the data key videoId. */
    private fun message(videoId: String?, image: String? = null) = RemoteMessage(Bundle().apply {
        putString("from", "1234567890")
        putString("gcm.n.e", "1")
        putString("gcm.notification.title", "新片上线")
        putString("gcm.notification.body", "第1集已更新")
        image?.let { putString("gcm.notification.image", it) }
        videoId?.let { putString("videoId", it) }
    })

    /**
     * Each delivery creates a new service instance and calls the handler directly on the test
     * thread.
     */
    private fun deliver(message: RemoteMessage) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

    private fun assertOpensVideo(notification: Notification, videoId: Long) {
        // savedIntent is the intent the PendingIntent was built from.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent)
        assertEquals(VideoDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(videoId, intent.getLongExtra("videoId", 0))
    }

    @Test
    fun pushMessagePostsANotificationThatOpensTheVideo() {
        startApp()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

        deliver(message("1001"))
        // A message without an image is posted straight away, so exactly one notification is there
        // with no wait.
        val text = notifications.single()
        assertEquals("新片上线", text.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("第1集已更新", text.extras.getString(Notification.EXTRA_TEXT))
        assertOpensVideo(text, 1001)

        deliver(message("1002", TestServer.start().baseUrl + "media/pic/p1.jpg"))
        // The picture has to load from the server first, so this notification comes later.
        waitUntil("the picture notification") { notifications.size == 2 }
        // Compared by identity to pick the notification that is not the first one.
        val picture = notifications.first { it !== text }
        assertNotNull(picture.extras.get(Notification.EXTRA_PICTURE))
        assertOpensVideo(picture, 1002)
    }

    @Test
    fun pushMessageSkippedWithoutPermissionVideoOrInRestrictedMode() {
        startApp()
        deliver(message("1001"))
        // POST_NOTIFICATIONS has not been granted yet, so nothing is posted.
        assertEquals(0, notifications.size)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        deliver(message(null))
        // A videoId of "0" is skipped just like a missing one.
        deliver(message("0"))
        assertEquals(0, notifications.size)

        // A new launch is restricted until the server's limit answer comes.
        BaseApplication.initialize()
        deliver(message("1001"))
        assertEquals(0, notifications.size)
    }
}
