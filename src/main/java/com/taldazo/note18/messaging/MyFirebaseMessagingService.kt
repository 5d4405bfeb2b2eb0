/*
 * Receives Firebase Cloud Messaging pushes and turns those that name a video into a system
 * notification that opens VideoDetailActivity for that video. A message is dropped in limited
 * mode, without notification permission, or when it lacks a notification payload, data or a valid
 * videoId. Every exception is caught and printed, so a malformed payload cannot stop the service.
 */
package com.taldazo.note18.messaging

import android.content.pm.PackageManager
import android.text.TextUtils
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.base.BaseApplication
import androidx.core.content.ContextCompat
import app.notify.NotificationHelper
import app.util.AppUtils
import app.util.Logger

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // 不把token本身写入日志
        Logger.logError("token -> refreshed")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        try {
            Logger.logError("Message onMessageReceived " + message.from)

            // 接收推送消息
            if (BaseApplication.isLimitedMode()) {
                return
            }

            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS")) {
                return
            }

            val notification = message.notification
            // Both a notification block and a non-empty data map are needed; a message that has
            // only one of them falls through and shows nothing.
            if (notification != null && message.data.isNotEmpty()) {
                // 构建一个 PendingIntent，该对象表示稍后将要执行的操作：点击通知时，跳转到 VideoDetailActivity
                val intentStr = message.data["videoId"]
                if (TextUtils.isEmpty(intentStr)) {
                    Logger.logInfo("应用内收到云消息，但是没有videoId, 当做废弃通知处理...")
                    return
                }
                // A non-numeric or non-positive id is treated like a missing one: "abc" parses to
                // null and falls back to 0, and "-5" stays negative, so both return below; "42"
                // goes on to build the intent.
                val videoId = intentStr?.toLongOrNull() ?: 0L
                if (videoId <= 0) {
                    Logger.logInfo("应用内收到云消息，但是没有videoId, 当做废弃通知处理...")
                    return
                }

                val intent = NotificationHelper.createPendingIntent(applicationContext, VideoDetailActivity::class.java, videoId)

                // 获取推送内容的标题和图片链接
                val title = notification.title
                val body = notification.body
                val imageUrl = notification.imageUrl?.toString()

                // A channel id sent with the notification takes precedence; otherwise
                // AppUtils.getChannelValue() supplies one.
                val channel = notification.channelId ?: AppUtils.getChannelValue()
                if (TextUtils.isEmpty(imageUrl)) {
                    // 没有配置推送图片链接，发送不带图片的Notification
                    NotificationHelper.showNotification(
                        applicationContext, intent, channel, title,
                        body
                    )
                } else {
                    // 发送带图片的Notification
                    NotificationHelper.showImageNotification(
                        applicationContext, intent, channel, title,
                        body, imageUrl
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
