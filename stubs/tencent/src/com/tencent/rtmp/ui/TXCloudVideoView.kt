/*
 * Stand-in for the Tencent LiteAV SDK (com.tencent.rtmp), whose native code runs only on Arm
 * Android devices: TXVodPlayer hands the playing on to a media3 ExoPlayer.
 */
package com.tencent.rtmp.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

/** The video view of TXVodPlayer: a media3 PlayerView without controls. */
class TXCloudVideoView(context: Context) : FrameLayout(context) {

    private val playerView = PlayerView(context).also {
        it.useController = false
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    internal fun setPlayer(player: Player?) {
        playerView.player = player
    }

    internal fun setRenderMode(mode: Int) {
        // Mode 0 maps to RESIZE_MODE_FILL, which stretches the video to the view's shape, while
        // the SDK's mode 0 keeps the aspect ratio and crops what overflows.
        playerView.resizeMode = if (mode == 0) AspectRatioFrameLayout.RESIZE_MODE_FILL else AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    /** Ends the view and the player shown in it. */
    fun onDestroy() {
        playerView.player?.release()
        playerView.player = null
    }
}
