/*
 * Shared helpers for the Me tests: startApp returns only after the server's limit answer has
 * turned limited mode off, open builds a screen through setup() from a plain intent, and texts
 * reads a window's visible texts.
 */
package com.taldazo.note18.me

import android.app.Activity
import android.content.Intent
import com.taldazo.note18.MainActivity
import com.taldazo.note18.OpenActivity
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.visibleTexts
import com.taldazo.note18.startFromLauncher
import com.taldazo.note18.waitUntil
import org.robolectric.Robolectric

/** The app's start: OpenActivity, then MainActivity with its home answer (login, limit mode). */
fun startApp(): MainActivity {
    val main = startFromLauncher()
    // Limited mode stays on until the answer arrives.
    waitUntil("the server's limit answer") { !BaseApplication.isLimitedMode() }
    return main
}

/** Opens a screen the way the Me tab does: a plain intent from the running app. */
fun <T : Activity> open(from: Activity, screen: Class<T>): T =
    Robolectric.buildActivity(screen, Intent(from, screen)).setup().get()

fun texts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)
