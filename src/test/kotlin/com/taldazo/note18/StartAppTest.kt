package com.taldazo.note18

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: the manifest's application and launcher activity, on to MainActivity's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            TestServer.start()
        }
    }

    @Test
    fun launcherOpensMainActivity() {
        val open = Robolectric.buildActivity(OpenActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        waitUntil("OpenActivity to start the next screen") {
            next = shadowOf(open).nextStartedActivity
            next != null
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitUntil("the four main tabs") { main.findViewById<TabLayout>(R.id.tab_layout).tabCount == 4 }
        println("Screen: " + visibleTexts(main.window.decorView).joinToString(" | "))
    }
}
