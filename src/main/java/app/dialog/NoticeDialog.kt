/*
 * Decides whether to show the server's notice, stores the notice locally, and shows it as a
 * two-button alert.
 */
package app.dialog

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import app.util.AppSettings
import app.util.AppUtils
import com.taldazo.note18.db.ExchangeRoomUtils
import com.taldazo.note18.network.response.NoticeResponse
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The server's notice on the main screen.
 */
object NoticeDialog {

    /**
     * Shows notice.notice when the notice is switched on and "don't show again" was not chosen for
     * its version. The shown notice is stored as the only row of the notice table, whose version the
     * next notice request sends; "don't show again" stores the version in isNoMoreDisplay.
     */
    fun show(activity: Activity, notice: NoticeResponse?) {
        // A response without a notice body shows nothing.
        val detail = notice?.notice ?: return
        // Example: a stored isNoMoreDisplay of 5 hides notice version 5 but not version 6.
        if (!notice.noticeSwitch || AppSettings.instance.isNoMoreDisplay == notice.version) {
            return
        }
        // A dialog cannot be attached to a finishing or destroyed activity, so none is shown.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The stored row carries the version, so the next request can send it.
        detail.version = notice.version
        // The table write runs on the io scheduler and may finish after the dialog appears; delete
        // then insert leaves a single row.
        Schedulers.io().scheduleDirect {
            val noticeDao = ExchangeRoomUtils.instance.noticeDao()
            noticeDao.deleteAll()
            noticeDao.insert(detail)
        }
        AlertDialog.Builder(activity)
            .setTitle(detail.title)
            .setMessage(detail.txt)
            .setPositiveButton(if (TextUtils.isEmpty(detail.btnTitle)) "知道了" else detail.btnTitle) { _, _ ->
                // A notice with a link opens it.
                detail.url?.let { url -> AppUtils.openUrl(url) }
            }
            .setNegativeButton("不再提示") { _, _ ->
                AppSettings.instance.isNoMoreDisplay = notice.version
            }
            .show()
    }
}
