package com.taldazo.note18.download

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import adapter.DownloadPagerAdapter
import androidx.viewpager2.widget.ViewPager2
import app.dialog.VideoDownloadDialog
import com.taldazo.note18.DownloadDetailActivity
import com.taldazo.note18.DownloadEpisodeActivity
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.obleza.downloader.service.DownloadService
import com.obleza.downloader.utils.ContextProvider
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.db.ExchangeRoomUtils
import com.google.android.material.tabs.TabLayout
import com.taldazo.note18.MainActivity
import com.taldazo.note18.TestServer
import com.taldazo.note18.waitUntil
import com.taldazo.note18.clickRow
import com.taldazo.note18.forgetLastClick
import com.taldazo.note18.userPause
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File

/** The stand-in server's media files, as the downloads must hold them. */
val mediaDir: File = File("stubs/server/media").absoluteFile

/**
 * Runs DownloadService the way the system does: every intent the app hands to startService or
 * startForegroundService goes to the one running service, created on the first.
 */
class ServiceRunner {
    private val app: Application = RuntimeEnvironment.getApplication()
    private var controller: ServiceController<DownloadService>? = null
    private var startId = 0

    /** Delivers the start requests made so far; true when there was one. */
    fun deliver(): Boolean {
        var any = false
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: return any
            if (intent.component?.className != DownloadService::class.java.name) continue
            val c = controller ?: Robolectric.buildService(DownloadService::class.java, intent).create()
                .also { controller = it }
            c.withIntent(intent).startCommand(0, ++startId)
            any = true
        }
    }

    /** The title of the notification the service keeps in the foreground. */
    fun foregroundNotificationTitle(): String? = controller?.get()?.let {
        shadowOf(it).lastForegroundNotification?.extras?.getCharSequence(android.app.Notification.EXTRA_TITLE)?.toString()
    }
}

/** Closes the screens, lets stalled media go on and removes what a test downloaded, rows and files. */
fun cleanUpDownloads() {
    // The screens close: no player of theirs goes on asking the server in later tests.
    startedScreens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    startedScreens.clear()
    TestServer.server.releaseMedia()
    forgetLastClick()
    storedTasks().forEach { t -> t.fileDirPath?.let { File(it).deleteRecursively() } }
    DownloadRoomUtils.getInstance().downloadDao().deleteAll()
}

/** Runs the main looper and the download service until [done] holds. */
fun ServiceRunner.waitFor(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) =
    waitUntil(what, timeoutMs) { deliver(); done() }

/**
 * What a device does at the process start and Robolectric leaves out: it creates the manifest's
 * downloader ContextProvider (Robolectric keeps the one of an earlier test otherwise).
 */
fun createDownloaderProvider() {
    Robolectric.setupContentProvider(ContextProvider::class.java, "com.taldazo.note18.downloader.contextprovider")
}

/**
 * The app's start as the detail tests make it (Wi-Fi, and decoders for the stand-in's media: without
 * them the detail's player fails line after line), on a phone with a fresh downloader and room for
 * downloads.
 */
fun startApp(): MainActivity {
    dropEarlierNetworkListeners()
    createDownloaderProvider()
    giveFreeSpace()
    return com.taldazo.note18.detail.startApp()
}

private val startedScreens = mutableListOf<ActivityController<out Activity>>()

/** Builds the activity that [from] started last. */
fun <T : Activity> started(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    @Suppress("UNCHECKED_CAST")
    return Robolectric.buildActivity(cls, intent).setup().also { startedScreens.add(it) }.get() as T
}

/** Recreates [activity], built by [started], as a rotation does; returns the new one. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> recreated(activity: T): T = startedScreens.single { it.get() === activity }.recreate().get() as T

/**
 * A fresh process has no network listeners of earlier runs: the tests share one JVM, and blankj's
 * receiver registers itself only for the first listener, so those of earlier tests' download
 * managers are dropped.
 */
fun dropEarlierNetworkListeners() {
    val cls = Class.forName("com.blankj.utilcode.util.NetworkUtils\$NetworkChangedReceiver")
    val receiver = cls.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
    val listeners = cls.getDeclaredField("mListeners").apply { isAccessible = true }.get(receiver) as MutableSet<*>
    listeners.clear()
}

/** A phone with room for downloads (Robolectric's StatFs reports nothing free). */
fun giveFreeSpace() {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
}

/** The stored download rows. */
fun storedTasks(): List<DownloadEntity> = DownloadRoomUtils.getInstance().downloadDao().allTasks.orEmpty()

/**
 * From the app's start: video 101's detail, then its download button and the dialog it opens. The
 * video's history from earlier tests is dropped first, so the detail plays the line it plays for a
 * new viewer, not one an earlier test left.
 */
fun openDownloadDialog(main: MainActivity = startApp()): Pair<VideoDetailActivity, Dialog> {
    ExchangeRoomUtils.getInstance().historyDao().delete(101)
    VideoDetailActivity.start(main, 101)
    val detail = started<VideoDetailActivity>(main)
    waitUntil("the detail") { detail.findViewById<android.widget.TextView>(R.id.tv_video_name).text.isNotEmpty() }
    userPause()
    detail.findViewById<View>(R.id.btn_download).performClick()
    waitUntil("the download dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    // The reward gate comes first while an ad is due: the user watches it.
    userPause()
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.reward_confirm)?.performClick()
    waitUntil("the download dialog") { (ShadowDialog.getLatestDialog() as? VideoDownloadDialog)?.isShowing == true }
    return detail to ShadowDialog.getLatestDialog()
}

/** In the download dialog: picks the line with this id, then the episodes at these positions. */
fun Dialog.download(lineId: Int, vararg episodes: Int) {
    val lines = findViewById<RecyclerView>(R.id.download_source_recycler)
    @Suppress("UNCHECKED_CAST")
    val data = (lines.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.taldazo.note18.network.response.PlayInfoResponse, *>).data
    lines.clickRow(data.indexOfFirst { it.id == lineId })
    val grid = findViewById<RecyclerView>(R.id.download_recycler)
    episodes.forEach { grid.clickRow(it) }
}

fun Activity.views(): List<String> = com.taldazo.note18.visibleTexts(window.decorView)

/** Presses the confirm button of the screen's confirm dialog once it shows. */
fun confirmDialog(activity: androidx.fragment.app.FragmentActivity) {
    var button: View? = null
    waitUntil("the confirm dialog") {
        button = activity.supportFragmentManager.findFragmentByTag("errorDialog")?.view?.findViewById(R.id.T4)
        button?.isShown == true
    }
    userPause()
    button!!.performClick()
}

/** The download list's "downloaded" tab: waits for [album] and opens the first album's episodes. */
fun openFirstAlbum(list: DownloadDetailActivity, album: String): DownloadEpisodeActivity {
    list.findViewById<TabLayout>(R.id.z3).getTabAt(0)!!.select()
    val pages = list.findViewById<ViewPager2>(R.id.X5).adapter as DownloadPagerAdapter
    var albums: RecyclerView? = null
    waitUntil("the album $album") {
        albums = pages.fragments[0].view?.findViewById(R.id.recyclerView)
        albums?.let { album in com.taldazo.note18.visibleTexts(it) } == true
    }
    albums!!.clickRow(0)
    return started(list)
}
