/*
 * Single no-argument callback that the locked-episode unlock button fires.
 */
package com.dalretec.videoplayer.listener

/** The unlock button of a locked episode was pressed. */
interface LoadUnlockAdListener {
    fun onLoadUnlockAd()
}
