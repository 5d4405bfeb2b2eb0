/*
 * Keeps one receiver per activity in a companion map. registerReceiver subscribes it to
 * connectivity broadcasts, each broadcast posts the current connected state on EventBus, and
 * unRegisterReceiver removes and unsubscribes it. Register and unregister must be paired with the
 * same activity.
 */
package com.taldazo.note18.network

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.taldazo.note18.network.response.NetworkResponse
import com.taldazo.note18.network.tools.NetworkUtils
import org.greenrobot.eventbus.EventBus

/**
 * Tells the app when connectivity changes: posts NetworkResponse(isNetwork) on EventBus. An
 * activity registers it while it is in the foreground.
 */
class NetStateChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            // Posts on every broadcast, so subscribers can see the same state twice in a row.
            EventBus.getDefault().post(NetworkResponse(NetworkUtils.isNetworkConnected(context)))
        }
    }

    companion object {
        /**
         * Holds each activity until unRegisterReceiver removes it.
         */
        private val receivers = HashMap<Activity, NetStateChangeReceiver>()

        @JvmStatic
        fun registerReceiver(activity: Activity) {
            if (receivers.containsKey(activity)) return
            val receiver = NetStateChangeReceiver()
            receivers[activity] = receiver
            @Suppress("DEPRECATION")
            activity.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }

        @JvmStatic
        fun unRegisterReceiver(activity: Activity) {
            // An activity that was never registered, or was already removed, returns here and
            // never reaches unregisterReceiver, which throws for unknown receivers.
            val receiver = receivers.remove(activity) ?: return
            activity.unregisterReceiver(receiver)
        }
    }
}
