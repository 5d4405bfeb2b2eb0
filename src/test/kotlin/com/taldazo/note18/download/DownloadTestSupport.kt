package com.taldazo.note18.download

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.dialog.VideoDownloadDialog
import com.obleza.downloader.db.DownloadEntity
import com.obleza.downloader.db.room.DownloadRoomUtils
import com.obleza.downloader.service.DownloadService
import com.obleza.downloader.utils.ContextProvider
import com.taldazo.note18.R
import com.taldazo.note18.VideoDetailActivity
import com.taldazo.note18.detail.openVideo
import com.taldazo.note18.detail.startApp
import com.taldazo.note18.waitUntil
import org.robolectric.Robolectric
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

/** A phone with room for downloads (Robolectric's StatFs reports nothing free). */
fun giveFreeSpace() {
    ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 1_000_000, 1_000_000)
}

/** The stored download rows. */
fun storedTasks(): List<DownloadEntity> = DownloadRoomUtils.getInstance().downloadDao().allTasks.orEmpty()

/** Clicks the row at [position] of a list on screen. */
fun RecyclerView.clickRow(position: Int, long: Boolean = false) {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    if (long) row.performLongClick() else row.performClick()
}

/** From the app's start: video 101's detail, then its download button and the dialog it opens. */
fun openDownloadDialog(): Pair<VideoDetailActivity, Dialog> {
    createDownloaderProvider()
    giveFreeSpace()
    val detail = openVideo(startApp(), 101) as VideoDetailActivity
    waitUntil("the detail") { detail.findViewById<android.widget.TextView>(R.id.tv_video_name).text.isNotEmpty() }
    detail.findViewById<View>(R.id.btn_download).performClick()
    waitUntil("the download dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    // The reward gate comes first while an ad is due: the user watches it.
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
