/*
 * Runs downloads as a foreground service. onCreate takes the manager from MultiDownloadManager and
 * posts a quiet, ongoing notification. Each start intent then carries an integer action that
 * onStartCommand maps to one manager call. onBind offers nothing, so the service is driven only by
 * start intents.
 */
package com.obleza.downloader.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.R
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.notification.NotificationReceiver
import download.BaseDownloadManager

class DownloadService: Service() {

    /**
     * Assigned in onCreate, which the system calls before any onStartCommand, so the action
     * handlers can rely on it.
     */
    lateinit var downloadManager: BaseDownloadManager

    fun startForegroundNotification() {
        val nfIntent = Intent()

        nfIntent.setClass(this, NotificationReceiver::class.java)


        // Both branches build a broadcast to NotificationReceiver with request code 0. Below O,
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent.
        val pendingIntent
                = if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
            PendingIntent.getBroadcast(this, 0, nfIntent,
                PendingIntent.FLAG_IMMUTABLE) //需要使用FLAG_IMMUTABLE
        }else{
           PendingIntent.getBroadcast(this, 0, nfIntent,
                PendingIntent.FLAG_UPDATE_CURRENT) //需要使用FLAG_UPDATE_CURRENT
        }

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val builder: NotificationCompat.Builder
        val channelId = "com.obleza.downloader1"

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // IMPORTANCE_MIN keeps the notification silent and collapsed. Creating a channel whose
            // id already exists does not change its importance, so these settings take effect only
            // the first time.
            val mChannel =
                NotificationChannel(channelId, "Download", NotificationManager.IMPORTANCE_MIN) //hide

            mChannel.enableLights(false) // 呼吸灯
            mChannel.setShowBadge(true) // 应用未读
            mChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET // 私密通知

            notificationManager.createNotificationChannel(mChannel)

            // This constructor takes no channel, so setChannelId supplies one on O and above.
            builder = NotificationCompat.Builder(this).setChannelId(channelId)
        } else {
            builder = NotificationCompat.Builder(this)
        }

        // The same pending intent serves as both the tap and the dismiss action, so either one
        // sends the broadcast.
        builder.setTicker(null)
            .setSound(null)
            .setLights(0, 0, 0) // 不设置呼吸灯
            .setContentTitle("下载") //标题
            .setContentText("启动下载服务！") //内容
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(pendingIntent).setAutoCancel(true) // 点击后自动消失
            .setDeleteIntent(pendingIntent)
            .setOngoing(true) // 常驻

        val notification = builder.build()
        notification.flags = Notification.FLAG_AUTO_CANCEL //点击后取消

        // startForeground needs a non-zero id. From here the service stays in the foreground until
        // it stops.
        startForeground(1, notification)
    }


    override fun onCreate() {
        super.onCreate()

        Log.e("MultiDownload", "onCreate..." + "下载器初始化")

        // Fetched once for each service instance, so every later command goes to this manager.
        downloadManager = MultiDownloadManager.getDownloadManager()

        startForegroundNotification()
    }

    override fun onDestroy() {
        super.onDestroy()

        Log.e("MultiDownload", "下载服务关闭....")
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Action codes: 0 starts queued tasks, 1 adds the DownloadEntity in "task", 2 stops the task of
     * the "download_url" string, 3 calls startTaskByUrl, 4 calls deleteDownload, 5 stops all. A
     * missing intent, action or extra does nothing and returns the default result.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent == null){
            return super.onStartCommand(intent, flags, startId)
        }

        val action = intent.getIntExtra("action",-1)

        // getIntExtra returns the -1 default when the extra is absent, so a missing action stops
        // here.
        if (action <= -1){
            return super.onStartCommand(intent, flags, startId)
        }

        // Values above 5 match no branch and fall through to the default result.
        when(action){
            1-> {
                // The cast is to a nullable type, so a missing extra gives null, while an extra of
                // another type throws ClassCastException.
                val task = intent.getSerializableExtra("task") as DownloadEntity?
                if (task == null){
                    return super.onStartCommand(intent, flags, startId)
                }

                downloadManager.addTask(task)

            }

            2-> {
                val jsonTask = intent.getStringExtra("download_url")
                if (jsonTask == null){
                    return super.onStartCommand(intent, flags, startId)
                }
                downloadManager.stopDownload(jsonTask)
            }

            3->{
                val url = intent.getStringExtra("download_url")
                if (url == null){
                    return super.onStartCommand(intent, flags, startId)
                }
                downloadManager.startTaskByUrl(url)
            }

            4->{
                val url = intent.getStringExtra("download_url")
                if (url == null){
                    return super.onStartCommand(intent, flags, startId)
                }
                downloadManager.deleteDownload(url)
            }

            5->{
                downloadManager.stopAll()
            }

            0->{
                downloadManager.startQueuedTasks()
            }

        }


        // The default result is START_STICKY on current targets, so the system may restart the
        // service with a null intent, which the first check handles.
        return super.onStartCommand(intent, flags, startId)
    }

}
