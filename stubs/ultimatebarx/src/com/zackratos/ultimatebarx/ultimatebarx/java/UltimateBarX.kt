/*
 * Stand-in for UltimateBarX (com.zackratos.ultimatebarx), the status/navigation bar library. It is
 * published on JitPack only, not on Maven Central, so it cannot be had here. Written from the app's
 * calls in BaseActivity: statusBar/statusBarOnly/navigationBar(activity), then fitWindow, light,
 * transparent and apply. apply() sets the window's system-bar flags and colours itself.
 */
package com.zackratos.ultimatebarx.ultimatebarx.java

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

object UltimateBarX {

    /** Settings for the status bar; the navigation bar is set by its own navigationBar call. */
    @JvmStatic
    fun statusBar(activity: FragmentActivity): BarConfig = BarConfig(activity.window, true)

    /** Settings for the status bar only, for screens that leave the navigation bar as it is. */
    @JvmStatic
    fun statusBarOnly(activity: FragmentActivity): BarConfig = BarConfig(activity.window, true)

    /** Settings for the navigation bar. */
    @JvmStatic
    fun navigationBar(activity: FragmentActivity): BarConfig = BarConfig(activity.window, false)
}

/**
 * One bar's settings. fitWindow(true) keeps the content out of the bar, fitWindow(false) lets it
 * draw under the bar; light(true) asks for dark icons on a light bar; transparent() clears the
 * bar's colour, else the theme's colour stays.
 */
class BarConfig internal constructor(private val window: Window, private val statusBar: Boolean) {

    private var fitWindow = true
    private var light = false
    private var transparent = false

    fun fitWindow(fitWindow: Boolean): BarConfig {
        this.fitWindow = fitWindow
        return this
    }

    fun light(light: Boolean): BarConfig {
        this.light = light
        return this
    }

    fun transparent(): BarConfig {
        transparent = true
        return this
    }

    @Suppress("DEPRECATION")
    fun apply() {
        // The bar colours only take effect while the window draws the bar backgrounds itself.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        var flags = decorView.systemUiVisibility
        if (statusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (transparent) {
                window.statusBarColor = Color.TRANSPARENT
            }
            flags = setFlag(flags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, !fitWindow)
            flags = setFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            if (transparent) {
                window.navigationBarColor = Color.TRANSPARENT
            }
            flags = setFlag(flags, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION, !fitWindow)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags = setFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light)
            }
        }
        // A layout flag for content under a bar needs the stable insets to go with it.
        if (!fitWindow) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        decorView.systemUiVisibility = flags
    }

    private fun setFlag(flags: Int, flag: Int, on: Boolean): Int =
        if (on) flags or flag else flags and flag.inv()
}
