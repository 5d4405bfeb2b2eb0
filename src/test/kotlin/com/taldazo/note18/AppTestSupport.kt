package com.taldazo.note18

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import note18server.StubServer
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stand-in server, started once per test JVM; the app reaches it through note18.server. */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("note18.server", it.baseUrl) }
    }

    fun start(): StubServer = server
}

/** Runs the main looper (moving its clock with real time) until [done] holds, or fails. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** The texts a user sees on the screen, in view order. */
fun visibleTexts(view: View): List<String> {
    if (!view.isShown) return emptyList()
    if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    if (view !is ViewGroup) return emptyList()
    return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
}
