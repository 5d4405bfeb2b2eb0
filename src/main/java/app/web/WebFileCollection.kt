/*
 * Deletes two WebView folders of the app context, one under cacheDir and one under dataDir, and
 * ignores whether each delete succeeded.
 */
package app.web

import com.taldazo.note18.base.BaseApplication
import java.io.File

/**
 * The files the app's WebViews keep (their cache and storage folders).
 */
object WebFileCollection {

    fun clear() {
        val context = BaseApplication.getAppContext()
        File(context.cacheDir, "WebView").deleteRecursively()
        File(context.dataDir, "app_webview").deleteRecursively()
    }
}
