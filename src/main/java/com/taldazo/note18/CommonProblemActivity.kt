/*
 * Shows a help page in a WebView: initViews binds and configures the view, initExtras builds the
 * page address and loads it, and the lifecycle overrides forward pause, resume and destroy to the
 * WebView. Because webView is lateinit and is assigned only in initViews, every other member needs
 * initViews to have run first, or it throws.
 */
package com.taldazo.note18

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.util.AppUtils
import com.taldazo.note18.base.BaseActivity
import com.taldazo.note18.network.RetrofitUtils

class CommonProblemActivity: BaseActivity() {

    private lateinit var webView: WebView

    override fun getLayoutId(): Int = R.layout.a

    override fun initExtras(extras: Bundle?) {
        // The page path is the fixed help host plus the value from AppUtils.readAppIdCertificate
        // as the file name, and the result goes through RetrofitUtils.serverUrl before loading.
        val url = RetrofitUtils.serverUrl(String.format("%shtml/faq/%s.html", "http://help.example/", AppUtils.readAppIdCertificate()))
        webView.loadUrl(url)
    }

    override fun initViews() {
        super.initViews()

        webView = findViewById(R.id.c6)
        setupWebView()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.webViewClient = UrlLoadingClient()
        webView.setBackgroundColor(Color.WHITE)
        webView.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = false
            loadWithOverviewMode = false
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            // Pages are fetched from the network rather than from the HTTP cache, while DOM and
            // database storage stay on for page scripts.
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = false
            javaScriptCanOpenWindowsAutomatically = false
            loadsImagesAutomatically = true
            databaseEnabled = true
            domStorageEnabled = true
            setSupportMultipleWindows(false)
        }
    }

    class UrlLoadingClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString()
            // Android 8.0 以下由当前 WebView 自行加载链接
            if (!url.isNullOrEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                view?.loadUrl(url)
                return true
            }
            // From Android O on, and for a null or empty URL, returning false lets the WebView
            // load the request itself.
            return false
        }
    }
}
