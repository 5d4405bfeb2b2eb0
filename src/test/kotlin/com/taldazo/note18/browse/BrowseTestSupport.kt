/*
 * Shared helpers for the browse tests. Screens records every activity a test opens, so @After can
 * tear them all down. startMain runs the app's launch through Screens. openMainTab, nextStarted
 * and pause drive and observe the UI, either by polling with waitUntil or by advancing the main
 * looper. Tests call startMain first, then the tab and navigation helpers, and Screens.closeAll
 * last.
 */
package com.taldazo.note18.browse

import com.taldazo.note18.forgetLastClick
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.MainActivity
import com.taldazo.note18.R
import com.taldazo.note18.startFromLauncher
import com.taldazo.note18.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Activities a test opened; destroyed after it, so none stays subscribed to the shared EventBus. */
object Screens {
    private val opened = mutableListOf<ActivityController<*>>()

    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    fun closeAll() {
        // Reverse order destroys the newest screen first; runCatching keeps one controller that
        // fails to pause, stop or destroy from stopping the rest.
        opened.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        forgetLastClick()
    }
}

/** The app's start against the stand-in server: OpenActivity, then MainActivity up to its tabs. */
fun startMain(): MainActivity = startFromLauncher { cls, intent -> Screens.open(cls, intent) }

/** Taps one of MainActivity's bottom tabs and returns the page fragment it shows. */
inline fun <reified T : Fragment> openMainTab(main: MainActivity, position: Int): T {
    main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
    var page: T? = null
    waitUntil("page $position") {
        // Only a fragment whose view exists counts, so a page still attaching is polled again.
        page = main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
        page != null
    }
    return page!!
}

/** The next activity [from] started whose class is [cls], skipping others (ads, notices). */
fun nextStarted(from: Activity, cls: Class<*>): Intent {
    var found: Intent? = null
    waitUntil("${cls.simpleName} to start") {
        // Drains Robolectric's queue of started intents until one matches; intents of other
        // classes are consumed and dropped, and an empty queue breaks out so waitUntil polls
        // again.
        while (found == null) {
            val next = shadowOf(from).nextStartedActivity ?: break
            if (next.component?.className == cls.name) found = next
        }
        found != null
    }
    return found!!
}

/** A user's short pause: BRVAH's load-more module re-enables itself 50 ms after a page fills. */
fun pause(ms: Long = 200) {
    // Advances the paused main looper by ms, running tasks posted in that window; the default 200
    // ms covers the 50 ms delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
