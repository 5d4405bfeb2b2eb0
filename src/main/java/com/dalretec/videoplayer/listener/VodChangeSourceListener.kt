/*
 * Single no-argument callback; the host decides which source to switch to.
 */
package com.dalretec.videoplayer.listener

/** The source name in the controls was clicked. */
interface VodChangeSourceListener {
    fun onChangeSource()
}
