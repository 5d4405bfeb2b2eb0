package com.taldazo.note18

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import note18server.StubServer
import org.robolectric.Robolectric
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

/** The launcher's start: OpenActivity, then the MainActivity it starts, up to its four tabs. */
fun startFromLauncher(): MainActivity {
    TestServer.start()
    val open = Robolectric.buildActivity(OpenActivity::class.java).setup().get()
    var next: Intent? = null
    waitUntil("OpenActivity to start the next screen") {
        next = shadowOf(open).nextStartedActivity
        next != null
    }
    val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    waitUntil("the main tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 4 }
    return main
}

/**
 * Forgets the last tap NoDoubleClickListener took (a static). Robolectric sets its clock back for
 * each test (a device's never goes back), so a tap an earlier test took later on its clock would
 * make this test's taps look like quick second taps.
 */
fun forgetLastClick() {
    listener.NoDoubleClickListener.LastClick::class.java.getDeclaredField("time")
        .apply { isAccessible = true }.setLong(null, 0L)
}

/** The texts a user sees on the screen, in view order. */
fun visibleTexts(view: View): List<String> {
    if (!view.isShown) return emptyList()
    if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    if (view !is ViewGroup) return emptyList()
    return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
}
