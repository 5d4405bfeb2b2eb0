/*
 * Opens CommonProblemActivity from the started app and checks that its WebView last loaded the FAQ
 * page from the server's base URL.
 */
package com.taldazo.note18.me

import android.webkit.WebView
import com.taldazo.note18.CommonProblemActivity
import com.taldazo.note18.R
import com.taldazo.note18.TestServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The FAQ page: the app's FAQ address for its app id, loaded in the WebView from the server. */
@RunWith(RobolectricTestRunner::class)
class FaqTest {
    @Test
    fun faqPageLoadsFromTheServer() {
        val main = startApp()
        val screen = open(main, CommonProblemActivity::class.java)
        val webView = screen.findViewById<WebView>(R.id.c6)
        // start() is used here only for the server's baseUrl; lastLoadedUrl is the address last
        // passed to the WebView.
        assertEquals(TestServer.start().baseUrl + "html/faq/note18.html", shadowOf(webView).lastLoadedUrl)
    }
}
