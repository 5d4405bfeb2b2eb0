/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose native code runs only on Arm
 * Android devices: TXVodPlayer hands the playing on to a media3 ExoPlayer.
 */
package com.tencent.rtmp

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * SDK setup. A licence cannot be loaded here: setLicence always answers with a refusal.
 */
class TXLiveBase private constructor() {

    /** Answers onLicenceLoaded on the main thread with a refusal, never with result 0. */
    fun setLicence(context: Context, url: String?, key: String?) {
        // The listener is read when the posted task runs, so one set after setLicence still gets
        // the refusal.
        Handler(Looper.getMainLooper()).post {
            listener?.onLicenceLoaded(-1, "licence not loaded: the Tencent SDK is not part of this app")
        }
    }

    companion object {
        private val instance = TXLiveBase()
        private var listener: TXLiveBaseListener? = null
        private var globalEnv: String? = null

        fun getInstance(): TXLiveBase = instance

        fun setGlobalEnv(env: String) {
            // The environment is only stored and never read, whereas the SDK uses it to choose the
            // service region it connects to.
            globalEnv = env
        }

        fun setListener(listener: TXLiveBaseListener) {
            this.listener = listener
        }
    }
}
