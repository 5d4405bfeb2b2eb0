package com.taldazo.note18.browse

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.MainActivity
import com.taldazo.note18.OpenActivity
import com.taldazo.note18.R
import com.taldazo.note18.waitUntil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's start: OpenActivity, then the MainActivity it opens, up to its four tabs. */
fun startMain(): MainActivity {
    val open = Robolectric.buildActivity(OpenActivity::class.java).setup().get()
    var next: Intent? = null
    waitUntil("OpenActivity to start MainActivity") {
        next = shadowOf(open).nextStartedActivity
        next != null
    }
    val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    waitUntil("the four main tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 4 }
    return main
}

/** Taps one of MainActivity's bottom tabs and returns the page fragment it shows. */
inline fun <reified T : Fragment> openMainTab(main: MainActivity, position: Int): T {
    main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(position)!!.select()
    var page: T? = null
    waitUntil("page $position") {
        page = main.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }
        page != null
    }
    return page!!
}

/** Taps the row at [position] of [recycler], scrolled into view first, as a user would. */
fun tapRow(recycler: RecyclerView, position: Int) {
    recycler.scrollToPosition(position)
    waitUntil("row $position on screen") { recycler.findViewHolderForAdapterPosition(position) != null }
    recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** The next activity [from] started whose class is [cls], skipping others (ads, notices). */
fun nextStarted(from: android.app.Activity, cls: Class<*>): Intent {
    var found: Intent? = null
    waitUntil("${cls.simpleName} to start") {
        while (found == null) {
            val next = shadowOf(from).nextStartedActivity ?: break
            if (next.component?.className == cls.name) found = next
        }
        found != null
    }
    return found!!
}
