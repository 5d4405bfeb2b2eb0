/*
 * Base for one parse attempt. parse2 runs the shared pre-checks and setup, and cancel disposes the
 * Rx subscription kept in disposable.
 */
package tools.parse

import android.content.Context
import android.text.TextUtils
import app.util.Logger
import com.taldazo.note18.network.response.SourceItemResponse
import com.taldazo.note18.network.tools.NetworkUtils
import io.reactivex.rxjava3.disposables.Disposable

abstract class ParseTask {

    var startTimeMillis: Long = 0
    var disposable: Disposable? = null

    open fun onPrepare() {}

    // Seconds label, capped at "10+s".
    fun formatSecondsLabel(l1: Long): String {
        // Values 0 to 10 give labels such as "7s". Values of 11 and above, and any negative value,
        // give "10+s".
        return  if (l1 >= 0 && l1 < 11) "${l1}s" else "10+s"
    }

    /**
     * An empty source URL or a detected Wi-Fi proxy fails at once with the source name. Otherwise
     * the start time is recorded and any earlier subscription is disposed.
     */
    open fun parse2(context: Context, url: String, sourceId: Int, source: SourceItemResponse, callback: ParseCallback) {
        if (TextUtils.isEmpty(source.url)) {
            callback.onFailure(source.sourceName)
            return
        }
        if (NetworkUtils.isWifiProxy) {
            callback.onFailure(source.sourceName)
            return
        }
        startTimeMillis = System.currentTimeMillis()
        disposable?.dispose()
        Logger.logInfo("parse -> ${source.sourceName}解析准备...")
    }

    open fun onFinish() {}

    open fun cancel() {
        disposable?.dispose()
    }
}
