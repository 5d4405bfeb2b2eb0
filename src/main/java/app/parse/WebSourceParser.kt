/*
 * Loads a source page into an off-screen WebView and watches every resource it requests, reporting
 * the first address that looks like an audio or video stream to the ParseCallback. parse2 builds
 * the target address, loads it and arms a 30-second timer. On each timeout the source's retry
 * counter is incremented: while it stays below 2 the page reloads and the timer is re-armed,
 * otherwise failure is reported. A media hit, the final timeout and a load exception all end in
 * cancel, which stops the timer and destroys the view. The WebView is held weakly, and is built
 * and configured only when that reference is empty or cleared.
 */
package app.parse

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.DbTransactor
import app.util.Logger
import com.taldazo.note18.base.BaseApplication
import com.taldazo.note18.network.response.SourceItemResponse
import java.lang.ref.WeakReference
import tools.parse.ParseCallback
import tools.parse.ParseTask

class WebSourceParser : ParseTask() {
    /**
     * A weak reference lets the view be collected; once get() returns null, the next load builds
     * and configures a new view.
     */
    var webViewRef: WeakReference<WebView>? = null
    /**
     * Cancelled in onPrepare and proceeded in onFinish; cancel and resetWebView set it to null, so
     * a later onFinish has no handler to proceed.
     */
    var sslErrorHandler: SslErrorHandler? = null

    override fun onPrepare() {
        super.onPrepare()
        sslErrorHandler?.cancel()
    }

    override fun parse2(
        context: Context,
        url: String,
        position: Int,
        source: SourceItemResponse,
        callback: ParseCallback
    ) {
        super.parse2(context, url, position, source, callback)
        val sourceName = source.sourceName ?: "unknown"
        // The path is appended to the source's base url with no separator, e.g. base "X/play?id="
        // plus "42" gives "X/play?id=42".
        val u = source.url + url
        Logger.logInfo("parse -> web解析 准备加载targetUrl=$u")
        // Uses the application context rather than the context passed in.
        loadUrlInWebView(BaseApplication.context, u, sourceName, callback)
        // The timer is armed after loading starts; a media hit in onLoadResource disposes it.
        scheduleParse(source, callback)
    }

    override fun onFinish() {
        super.onFinish()
        sslErrorHandler?.proceed()
    }

    override fun cancel() {
        sslErrorHandler = null
        // Stops the pending timeout so it cannot report failure after success or teardown.
        disposable?.dispose()
        try {
            val webView = webViewRef?.get()
            webView?.run {
                stopLoading()
                clearHistory()
                clearCache(true)
                destroy()
            }
            // A destroyed view cannot be reused, so clearing the reference makes the next load
            // build a fresh one.
            webViewRef?.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 在WebView中加载URL进行嗅探
     */
    fun loadUrlInWebView(
        context: Context?,
        targetUrl: String,
        sourceName: String,
        callback: ParseCallback
    ) {
        try {
            // 检查WebView是否有效
            var webView = webViewRef?.get()
            // 如果WebView为空，创建新的WebView并配置
            if (webView == null) {
                Logger.logInfo("parse -> 创建webView，准备解析...")
                // Throws when context is null; the catch below then reports failure and cancels.
                webView = WebView(context!!)
                webViewRef = WeakReference(webView)
                configureWebView(webView, callback, sourceName)
            }
            webView.loadUrl(targetUrl)
            // Recorded only if loadUrl returned without throwing.
            startTimeMillis = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logInfo("parse -> webview解析过程出现异常...")
            callback.onFailure(sourceName)
            cancel()
        }
    }

    /**
     * 配置WebView设置
     */
    fun configureWebView(
        webView: WebView,
        callback: ParseCallback,
        sourceName: String
    ) {
        webView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                Logger.logError("webview -> onLoadResource...$url")
                // Runs for every resource the page requests, not only the main document, so stream
                // addresses requested by the page itself are seen here.
                if (isMediaUrl(url)) {
                    disposable?.dispose()
                    // isMediaUrl returned true, so url is non-null here.
                    callback.onSuccess(sourceName, url!!)
                    // The first match ends parsing by destroying the view, so later media
                    // resources are never reported.
                    cancel()
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                val url = request?.url?.toString()
                // A null or empty url is left to the WebView by returning false.
                if (TextUtils.isEmpty(url)) {
                    return false
                }
                //低版本兼容处理
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view?.loadUrl(url!!)
                    return true
                }
                return false
            }
        }

        // 设置WebView的背景色为黑色
        webView.setBackgroundColor(Color.BLACK)

        webView.settings.run {
            //设置是否支持JavaScript
            javaScriptEnabled = true // 确保JavaScript启用
            //关闭页面自适应手机屏幕
            useWideViewPort = false
            loadWithOverviewMode = false
            //设置是否支持缩放及显示放大缩小按钮
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false

            //不使用缓存
            cacheMode = WebSettings.LOAD_NO_CACHE
            // 禁止访问文件系统，提高安全性
            allowFileAccess = false
            //不允许JS自动打开窗口
            javaScriptCanOpenWindowsAutomatically = false
            loadsImagesAutomatically = true  //加载图片
            //开启 Database storage API 功能
            databaseEnabled = true
            //开启 DOM storage API 功能
            domStorageEnabled = true
            // 禁止多窗口，提高安全性
            setSupportMultipleWindows(false)
        }
    }

    // 判断是否为音视频地址，且第6位之后不再包含http链接
    fun isMediaUrl(url: String?): Boolean {
        if (url == null) {
            return false
        }
        // Matching is by substring anywhere in the address, so ".m3u8" also satisfies ".m3u", and
        // a query containing ".mp4" counts too.
        if ((url.contains(".mp4")
                    || url.contains(".m3u8")
                    || url.contains(".m3u")
                    || url.contains(".flv"))
            && !(url.indexOf("http", 6, true) != -1)
        ) {
            return true
        }
        return false
    }

    fun scheduleParse(response: SourceItemResponse, callback: ParseCallback) {
        // Disposes any earlier timer so at most one timeout is pending for this parser.
        disposable?.dispose()
        disposable = (
            DbTransactor.timer(30000L) {
                response.retry++
                Logger.logInfo("parse -> web解析超时，进行尝试 ${response.retry}")
                // If retry starts at 0, the first timeout makes it 1 and reloads; the second makes
                // it 2 and fails, after 60 s in total.
                if (response.retry < 2) {
                    // If the view has been collected nothing reloads, but the timer is still
                    // re-armed.
                    webViewRef?.get()?.reload()
                    scheduleParse(response, callback)
                } else {
                    Logger.logInfo("parse -> web解析超时，${response.sourceName}, ${response.url}")
                    callback.onFailure(response.sourceName)
                    cancel()
                }
            }
        )
    }

    /**
     * 重置WebView状态
     */
    fun resetWebView() {
        // 重置SSL错误处理
        sslErrorHandler = null
        // 取消超时检查
        disposable?.dispose()
        // 停止WebView加载
        webViewRef?.get()?.apply {
            // Unlike cancel, the view is kept alive and its reference kept, so the next
            // loadUrlInWebView reuses it without configuring it again.
            stopLoading()
            // 清除缓存和历史
            clearHistory()
            clearCache(true)
        }
    }
}
