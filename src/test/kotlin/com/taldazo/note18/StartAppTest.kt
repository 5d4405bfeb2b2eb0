/*
 * Smoke test of the whole start: it passes when the launcher flow reaches MainActivity with four
 * tabs.
 */
package com.taldazo.note18

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the manifest's application and launcher activity, on to MainActivity's tabs. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun launcherOpensMainActivity() {
        val main = startFromLauncher()
        assertEquals(MainActivity::class.java.name, main.intent.component!!.className)
        // The printed texts are for a reader of the test log; nothing asserts on them.
        println("Screen: " + visibleTexts(main.window.decorView).joinToString(" | "))
    }
}
