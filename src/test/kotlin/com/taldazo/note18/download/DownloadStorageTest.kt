/*
 * Runs the app on a phone with an SD card and only mobile data. A first download meets the Wi-Fi
 * only refusal, and confirming it opens the settings. There the test allows mobile data, picks the
 * SD card as the store path and goes back. The second download must then finish inside the card's
 * files folder with the served bytes. The shadow class supplies the second volume that the
 * settings page and the downloader see.
 */
package com.taldazo.note18.download

import com.taldazo.note18.userPause
import com.taldazo.note18.useNetwork
import android.net.ConnectivityManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.obleza.downloader.MultiDownloadManager
import com.taldazo.note18.R
import com.taldazo.note18.SettingActivity
import com.taldazo.note18.visibleTexts
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * A phone with an SD card: the app's external files and cache folders on two volumes (Robolectric's
 * context has only the first).
 */
@Implements(className = "android.app.ContextImpl")
class SdCardPhoneContext : ShadowContextImpl() {
    /**
     * Created once per shadow under Robolectric's temp folder, as the root of the card.
     */
    private val card by lazy { RuntimeEnvironment.getTempDirectory().create("sd-card").toFile() }

    /**
     * Mirrors the app's folder layout on the card and creates the folder, so it exists before
     * anything writes there.
     */
    private fun onCard(name: String) = File(card, "Android/data/com.taldazo.note18/$name").apply { mkdirs() }

    @Implementation
    override fun getExternalFilesDirs(type: String?): Array<File> = arrayOf(getExternalFilesDir(type), onCard("files"))

    @Implementation
    protected fun getExternalCacheDirs(): Array<File> =
        arrayOf(File(getExternalFilesDir(null).parentFile, "cache").apply { mkdirs() }, onCard("cache"))
}

/** Wi-Fi only refuses mobile data until the setting allows it; downloads go to the chosen SD card. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SdCardPhoneContext::class])
class DownloadStorageTest {
    @After
    fun tearDown() {
        // The preferences outlive this test in the JVM: the defaults come back.
        MultiDownloadManager.setOnlyWifiDownload(true)
        MultiDownloadManager.setDownloadSdcard(false)
        cleanUpDownloads()
    }

    @Test
    fun wifiOnlyAndSdCardPath() {
        // A phone with an SD card, on mobile data.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val main = startApp()
        val sdFiles = RuntimeEnvironment.getApplication().getExternalFilesDirs(null)[1]
        // At Robolectric's 4096 byte block, 2,000,000 total blocks with 1,000,000 free and
        // available come to about 8 GB and 4 GB, the figures the store path page must show.
        ShadowStatFs.registerStats(sdFiles, 2_000_000, 1_000_000, 1_000_000)
        useNetwork(ConnectivityManager.TYPE_MOBILE)
        MultiDownloadManager.setOnlyWifiDownload(true)

        val (detail, dialog) = openDownloadDialog(main)
        val runner = ServiceRunner()
        dialog.download(1, 0)
        // The refusal is a dialog fragment tagged errorDialog, and its message must be the Wi-Fi
        // only tip.
        val refusal = detail.supportFragmentManager.findFragmentByTag("errorDialog")!!.requireView()
        assertEquals(detail.getString(R.string.only_wifi_download_tip), refusal.findViewById<TextView>(R.id.U4).text.toString())
        confirmDialog(detail)
        val settings = started<SettingActivity>(detail)
        assertTrue(storedTasks().isEmpty())

        // In the settings: mobile data allowed, then the SD card as the download place.
        settings.findViewById<View>(R.id.x).performClick()
        settings.findViewById<View>(R.id.y1).performClick()
        var sd: View? = null
        // The view found is kept in sd so it can be clicked once the page is shown.
        runner.waitFor("the store path page") { sd = settings.findViewById(R.id.layout_sd_card); sd?.isShown == true }
        assertTrue("总容量8GB，可用空间4GB" in visibleTexts(settings.window.decorView))
        userPause()
        sd!!.performClick()
        assertTrue(MultiDownloadManager.isDownloadSdcard())
        settings.onBackPressedDispatcher.onBackPressed()
        runner.waitFor("the path row") { settings.findViewById<TextView>(R.id.U)?.text == "SD卡" }

        dialog.download(1, 0)
        runner.waitFor("the finished download") { storedTasks().singleOrNull()?.state == 7 }
        val file = File(storedTasks().single().filePath!!)
        // File.startsWith compares whole path segments, so the file must lie inside the card's
        // files folder.
        assertTrue(file.path, file.startsWith(sdFiles))
        assertArrayEquals(File(mediaDir, "clip.mp4").readBytes(), file.readBytes())
    }
}
