/*
 * Call once with the Application before any player code reads VideoContextProvider.application or
 * uses the blankj utilities.
 */
package com.dalretec.videoplayer

import android.app.Application
import com.blankj.utilcode.util.Utils

/**
 * Gives the player its application context: VideoContextProvider.application (read by
 * PlayerConfig) and blankj's Utils, which VolumeUtils, ScreenUtils and NetworkUtils read.
 */
object SdkInitializer {
    fun init(app: Application) {
        VideoContextProvider.application = app
        Utils.init(app)
    }
}
