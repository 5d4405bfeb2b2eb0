/*
 * Drives the feedback screen against TestServer, using its per-path hit counts to see which
 * requests were made. The one test first posts a message. It then measures how often the open
 * screen asks for replies and checks that asking stops once the activity is destroyed. Finally it
 * reopens the screen to see the thread rebuilt from the server. thread reads the messages straight
 * from the list's adapter, and waitUntilLoaded waits until view o2 is no longer shown.
 */
package com.taldazo.note18.me

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taldazo.note18.R
import com.taldazo.note18.SuggestActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.adapter.SuggestAdapter
import com.taldazo.note18.runFor
import com.taldazo.note18.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The feedback chat against the server's feedback endpoints, and its polling for replies. */
@RunWith(RobolectricTestRunner::class)
class SuggestTest {
    /**
     * A getter, so each use goes through TestServer.start() again.
     */
    private val server get() = TestServer.start()

    private fun thread(screen: SuggestActivity): List<String?> =
        (screen.findViewById<RecyclerView>(R.id.X2).adapter as SuggestAdapter).data.map { it.msg }

    @Test
    fun postedFeedbackShowsInTheServersThreadAndPollingEnds() {
        val main = startApp()
        val first = Robolectric.buildActivity(SuggestActivity::class.java, Intent(main, SuggestActivity::class.java)).setup()
        val screen = first.get()
        waitUntilLoaded(screen)
        val posts = server.hits("/feedbacks/")

        // A blank message is refused before anything is sent.
        screen.findViewById<EditText>(R.id.c0).setText("   ")
        screen.findViewById<TextView>(R.id.x5).performClick()
        assertEquals(screen.getString(R.string.j0), ShadowToast.getTextOfLatestToast())
        assertEquals(posts, server.hits("/feedbacks/"))

        // The nanosecond stamp makes the text unique to this run. The thread is expected to hold
        // it with brackets turned to braces: a message ending [42] shows as {42}.
        val message = "播放卡顿[${System.nanoTime()}]"
        val sent = message.replace('[', '{').replace(']', '}')
        screen.findViewById<EditText>(R.id.c0).setText(message)
        screen.findViewById<TextView>(R.id.x5).performClick()
        waitUntil("the message in the thread") { thread(screen).contains(sent) }

        // While the screen is open it asks for a reply every 3 s, not more often: counted from
        // one ask on, so that no request still on its way counts.
        val before = server.hits("/hasnewmsg")
        waitUntil("an ask for a reply") { server.hits("/hasnewmsg") > before }
        val polls = server.hits("/hasnewmsg")
        val since = SystemClock.uptimeMillis()
        runFor(10_000, 200)
        val asked = server.hits("/hasnewmsg") - polls
        val seconds = (SystemClock.uptimeMillis() - since) / 1000
        // With about 10 s run, seconds is 10, and integer division allows at most 10 / 3 + 1 = 4
        // asks; the +1 allows for an ask at both ends of the window.
        assertTrue("asked $asked times in $seconds s", asked in 1..seconds / 3 + 1)
        first.pause().stop().destroy()
        runFor(1_000, 200) // a request already on its way still arrives
        // Counted only after that second, so a late arrival is not taken for an ask made after
        // closing.
        val afterClose = server.hits("/hasnewmsg")
        runFor(10_000, 200)
        assertEquals("asked after the screen closed", afterClose, server.hits("/hasnewmsg"))

        // Opened again, the thread comes from the server: the posted message, the system
        // message no longer (it was marked read when shown).
        val again = Robolectric.buildActivity(SuggestActivity::class.java, Intent(main, SuggestActivity::class.java)).setup().get()
        waitUntilLoaded(again)
        assertEquals(sent, thread(again).last())
        assertFalse(thread(again).contains("欢迎使用！如有问题请在此反馈。"))
    }

    private fun waitUntilLoaded(screen: SuggestActivity) =
        waitUntil("the thread loaded") { !screen.findViewById<View>(R.id.o2).isShown }
}
