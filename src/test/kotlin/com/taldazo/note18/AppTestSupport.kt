/*
 * Helpers through which Robolectric tests drive the real screens. waitUntil steps the main looper
 * in short slices of simulated time and sleeps real time between, so network threads can answer,
 * and the launcher and list helpers poll through it; a stuck flow fails with a named reason
 * instead of hanging.
 */
package com.taldazo.note18

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import note18server.StubServer
import org.robolectric.Robolectric
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** The stand-in server, started once per test JVM; the app reaches it through note18.server. */
object TestServer {
    /**
     * Port 0 lets the server take a free port; the property is set inside also, so it is in place
     * from the first access on.
     */
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("note18.server", it.baseUrl) }
    }

    fun start(): StubServer = server
}

/** Runs the main looper (moving its clock with real time) until [done] holds, or fails. */
fun waitUntil(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each round advances 20 ms of looper time, checks done, then sleeps 20 ms of real time so
        // other threads run; the deadline is wall-clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(20)
    }
}

/** Builds a screen for an intent and sets it up, as the system does. */
typealias ScreenBuilder = (Class<out Activity>, Intent?) -> Activity

private val setUp: ScreenBuilder = { cls, intent -> Robolectric.buildActivity(cls, intent).setup().get() }

/** The launcher's screen, OpenActivity, built by [build]: the intent of the screen it starts next. */
fun launcherNext(build: ScreenBuilder = setUp): Intent {
    // Started first so note18.server is set before the launcher screen is built.
    TestServer.start()
    val open = build(OpenActivity::class.java, null)
    var next: Intent? = null
    waitUntil("OpenActivity to start the next screen") {
        // Robolectric's nextStartedActivity removes the intent it returns, so it is kept in next
        // the moment it appears.
        next = shadowOf(open).nextStartedActivity
        next != null
    }
    return next!!
}

/** The launcher's start: OpenActivity, then the MainActivity it starts, up to its four tabs unless not [tabs]. */
fun startFromLauncher(tabs: Boolean = true, build: ScreenBuilder = setUp): MainActivity {
    val main = build(MainActivity::class.java, launcherNext(build)) as MainActivity
    if (tabs) waitUntil("the main tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 4 }
    return main
}

/** Runs the main looper [ms] ahead in [step] ms steps, letting other threads (the network) answer between. */
fun runFor(ms: Long, step: Long = 20) {
    // Example: runFor(1000) runs 50 steps of 20 ms, or 10 steps of 100; a remainder is dropped, so
    // less than one step runs none.
    repeat((ms / step).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        Thread.sleep(20)
    }
}

/**
 * The user waits a moment before the next tap: the screens drop a tap within a second of the last
 * one (NoDoubleClickListener); a tap an earlier test took is forgotten first.
 */
fun userPause() {
    // 1100 ms is just over MIN_CLICK_DELAY_TIME, so the next tap lands outside the window even
    // after a tap in this test.
    forgetLastClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
}

/** The view of the row at [position] of a list, laid out on a phone-wide screen and scrolled into view. */
fun RecyclerView.rowView(position: Int): View {
    scrollToPosition(position)
    waitUntil("row $position on screen") {
        // Each poll measures the list 1080 wide and up to 1920 high, then lays it out, so the
        // holder for the scrolled-to row gets bound.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        findViewHolderForAdapterPosition(position) != null
    }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps (or long-presses) the row at [position] of a list on screen. */
fun RecyclerView.clickRow(position: Int, long: Boolean = false) {
    val row = rowView(position)
    if (long) row.performLongClick() else row.performClick()
}

/** The phone's network: Wi-Fi, mobile data (Robolectric's default) or none. */
fun useNetwork(type: Int?) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val info = type?.let {
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, 0, true, NetworkInfo.State.CONNECTED)
    }
    shadowOf(cm).setActiveNetworkInfo(info)
    // With no type the active network info is null, meaning offline, and no capabilities are set.
    if (type == null) return
    // The capabilities make code that checks NetworkCapabilities see a usable network too.
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addTransportType(
        if (type == ConnectivityManager.TYPE_WIFI) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR
    )
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
}

/**
 * Forgets the last tap NoDoubleClickListener took (a static). Robolectric sets its clock back for
 * each test (a device's never goes back), so a tap an earlier test took later on its clock would
 * make this test's taps look like quick second taps.
 */
fun forgetLastClick() {
    // Reflection because time is package-private in another package; setLong with a null receiver
    // because the field is static.
    listener.NoDoubleClickListener.LastClick::class.java.getDeclaredField("time")
        .apply { isAccessible = true }.setLong(null, 0L)
}

/** The texts a user sees on the screen, in view order. */
fun visibleTexts(view: View): List<String> {
    // isShown needs every ancestor visible too, so a hidden parent hides its subtree; blank texts
    // are skipped: "A", " ", "B" give [A, B].
    if (!view.isShown) return emptyList()
    if (view is TextView) return listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    if (view !is ViewGroup) return emptyList()
    return (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
}
