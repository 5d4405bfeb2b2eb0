package com.taldazo.note18.detail

import android.widget.TextView
import com.dalretec.videoplayer.ElreFenView
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Video 104's first line points at a file the server doesn't have: the next line plays. */
@RunWith(RobolectricTestRunner::class)
class LineFallbackTest {

    @Test
    fun failingLineMovesOnToTheNextLine() {
        val detail = openVideo(startApp(), 104).get() as VideoDetailActivity
        val line = detail.findViewById<TextView>(R.id.tv_source_content)
        waitUntil("the first line") { line.text.toString() == "线路5" }
        val player = detail.findViewById<ElreFenView>(R.id.video_player)
        waitUntil("the move to the next line") { line.text.toString() == "线路1" }
        waitUntil("the next line to play") { player.getCurrentPosition() > 500 }
        assertEquals("线路1", line.text.toString())
    }
}
