/*
 * Builds lazily, once, a TLS context on the platform's default trust store and pairs its socket
 * factory with OkHttp's host name verifier, the pieces a client needs for TLS.
 */
package downloader.http

import okhttp3.internal.tls.OkHostnameVerifier
import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * TLS settings of the download client: the platform's trust store and the usual host name check.
 */
object SslDefaults {
    private val trustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing a null KeyStore makes the factory use the system's default trust store.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private val socketFactory: SSLSocketFactory by lazy {
        val context = SSLContext.getInstance("TLS")
        // Built on the same trust manager that getX509TrustManager returns, so both agree on what
        // is trusted.
        context.init(null, arrayOf(trustManager), null)
        context.socketFactory
    }

    fun getHostnameVerifier(): HostnameVerifier = OkHostnameVerifier

    fun getSSLSocketFactory(): SSLSocketFactory = socketFactory

    fun getX509TrustManager(): X509TrustManager = trustManager
}
