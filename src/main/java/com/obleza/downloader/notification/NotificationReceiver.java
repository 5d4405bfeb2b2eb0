/*
 * Broadcast receiver that, on any intent it gets, cancels the notification with id 1.
 */
package com.obleza.downloader.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

public final class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        // A null context leaves nm null, so the cancel is skipped instead of throwing.
        final NotificationManager nm = (NotificationManager) (context == null ? null : context.getSystemService(Context.NOTIFICATION_SERVICE));
        if (nm != null) {
            nm.cancel(1);
        }
    }
}
