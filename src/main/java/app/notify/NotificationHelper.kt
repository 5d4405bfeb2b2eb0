/*
 * Builds and posts system notifications: a plain text one under notification id 0, and a picture
 * one under id 1 whose image is fetched with Glide before it is posted. Both paths choose a
 * channel, falling back to AppUtils.getChannelValue(), register it on Android O and later, and
 * fill a NotificationCompat builder. Both post only when POST_NOTIFICATIONS is granted. The
 * picture path hands its filled builder to a BitmapNotificationCallback, which finishes and posts
 * it once loadBitmapAsync delivers a bitmap or null. createPendingIntent builds the tap action
 * carrying a videoId extra.
 */
package app.notify

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import app.util.AppUtils
import app.util.DbTransactor
import androidx.core.app.NotificationCompat.BigPictureStyle as k_2
import androidx.core.app.NotificationCompat.Builder as n_2
import androidx.core.app.NotificationManagerCompat as O_2
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat as d_2

object NotificationHelper {
    fun showNotification(
        context: Context,
        intent: PendingIntent?,
        channel: String,
        title: String?,
        message: String?,
        imageUrl: String?
    ) {
        // Only an empty channel falls back to the app's channel value; this overload's channel
        // cannot be null.
        val msgChannel = channel.ifEmpty { AppUtils.getChannelValue() }
        val notificationManager = O_2.from(context)
        // The channel is registered on every call before the builder is bound to its id; on older
        // releases the builder takes no channel.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = createChannel(msgChannel)
            notificationManager.createNotificationChannel(notificationChannel)
            n_2(context, msgChannel)
        } else {
            n_2(context)
        }
        val smallIcon = AppUtils.getDrawableId(context, AppUtils.getMessageIconName())
        builder
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(1).setContentIntent(intent).setTicker(title)
            .setWhen(System.currentTimeMillis())
            .setDefaults(-1)
            .setSmallIcon(smallIcon)
        // Nothing is posted here: the callback finishes and posts the builder, possibly later, so
        // this method returns before the notification appears.
        loadBitmapAsync(
            context,
            imageUrl,
            BitmapNotificationCallback(title, message, builder, context, notificationManager)
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createChannel(channelId: String): NotificationChannel {
        val notificationChannel = NotificationChannel(channelId, "通知", 4)
        notificationChannel.canBypassDnd()
        notificationChannel.enableLights(true)
        // Public visibility shows the full content on the lock screen.
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationChannel.lightColor = Color.RED
        notificationChannel.canShowBadge()
        notificationChannel.enableVibration(true)
        notificationChannel.setBypassDnd(true)
        notificationChannel.shouldShowLights()
        return notificationChannel
    }

    fun postNotification(
        context: Context,
        intent: PendingIntent?,
        channel: String?,
        title: String?,
        message: String?
    ) {
        // A null or empty channel both fall back to AppUtils.getChannelValue().
        val msgChannel: String = if (channel.isNullOrEmpty()) AppUtils.getChannelValue() else channel
        val notificationManager =  O_2.from(context)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = createChannel(msgChannel)
            notificationManager.createNotificationChannel(notificationChannel)
            n_2(context, msgChannel)
        } else {
            n_2(context)
        }
        val smallIcon = AppUtils.getDrawableId(context, AppUtils.getMessageIconName())
        builder
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(intent)
            .setPriority(1)
            .setTicker(title)
            .setAutoCancel(true)
            .setWhen(System.currentTimeMillis())
            .setDefaults(-1)
            .setSmallIcon(smallIcon)
        val notification: Notification = builder.build()
        // run is inline, so the return below leaves postNotification itself; without the
        // permission the built notification is dropped without notice.
        run {
            if (d_2.checkSelfPermission(
                    context, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            // With the fixed id 0, each text notification replaces the previous one still shown.
            notificationManager.notify(0, notification)
        }
    }

    /**
     * Holds what is needed to finish the picture notification once the image arrives;
     * showNotification has already set title, text, intent and icon on the builder.
     */
    internal class BitmapNotificationCallback(
        private val title: String?,
        private val message: String?,
        private val builder: n_2,
        private val context: Context,
        private val notificationManager: O_2
    ) : BitmapCallback {
        override fun onBitmapLoaded(bitmap: Bitmap?) {
            val bigPictureStyle =
                k_2().setBigContentTitle(title).setSummaryText(message)
            // A null bitmap still produces a big-picture style, so a missing URL or a null result
            // posts the notification without an image.
            bigPictureStyle.bigPicture(bitmap)
            builder.setStyle(bigPictureStyle)
            val notification = builder.build()
            // Auto-cancel is added to the built flags here, so tapping the notification dismisses
            // it.
            notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
            run {
                if (d_2.checkSelfPermission(
                        context, Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return
                }
                // Id 1 differs from the text id 0, so picture and text notifications do not
                // replace each other, but each new picture notification replaces the last one.
                notificationManager.notify(1, notification)
            }
        }
    }

    interface BitmapCallback {
        fun onBitmapLoaded(bitmap: Bitmap?)
    }

    /**
     * A null callback does not stop the load; its result is then discarded.
     */
    private fun loadBitmapAsync(context: Context, url: String?, callback: BitmapCallback?) {
        // No image URL: hand a null bitmap to the callback right away
        if (TextUtils.isEmpty(url)) {
            callback?.onBitmapLoaded(null)
            return
        }
        DbTransactor.runAsync(
            { loadBitmap(context, url) },
            { result -> deliverBitmap(callback, result) }
        )
    }

    private fun deliverBitmap(callback: BitmapCallback?, result: Bitmap?) {
        callback?.onBitmapLoaded(result)
    }

    // Blocking image load, run as the background part of DbTransactor.runAsync
    private fun loadBitmap(context: Context, url: String?): Bitmap {
        // get() blocks until Glide returns the image for a 360 by 480 target.
        return Glide.with(context)
            .asBitmap()
            .load(url)
            .submit(360, 480)
            .get()
    }

    /** The name the push service posts a text notification by: postNotification. */
    fun showNotification(
        context: Context,
        intent: PendingIntent?,
        channel: String?,
        title: String?,
        message: String?
    ) = postNotification(context, intent, channel, title, message)

    /** The name the push service posts a picture notification by: showNotification with an image. */
    fun showImageNotification(
        context: Context,
        intent: PendingIntent?,
        channel: String,
        title: String?,
        message: String?,
        imageUrl: String?
    ) = showNotification(context, intent, channel, title, message, imageUrl)

    /**
     * Builds the tap action that opens class cla in a new task, with the video id under the extra
     * key videoId, as an immutable PendingIntent.
     */
    fun createPendingIntent(appCtx: Context?, cla: Class<*>?, videoId: Long): PendingIntent {
        val context = Intent(appCtx, cla)
        context.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.putExtra("videoId", videoId)
        // videoId is narrowed with toInt(), keeping only its low 32 bits, so ids 1 and 4294967297
        // get the same request code.
        val flagImmutable = PendingIntent.FLAG_IMMUTABLE
        // One request code per video: with a single code the system hands back the first push's
        // intent, extras and all, so a later push would open the earlier video.
        return PendingIntent.getActivity(appCtx, videoId.toInt(), context, flagImmutable)
    }
}
