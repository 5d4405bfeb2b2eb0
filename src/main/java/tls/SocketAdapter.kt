/*
 * Declares the hooks for matching an SSL socket, reading its selected protocol and configuring its
 * protocols. Trust manager lookup defaults to null and socket factory support to false.
 */
package tls

import okhttp3.Protocol as D_2
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

internal interface SocketAdapter {
    fun matchesSocket(sslSocket: SSLSocket): Boolean

    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<D_2>
    )

    fun isSupported(): Boolean

    fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    fun isSocketFactorySupported(sslSocketFactory: SSLSocketFactory): Boolean = false
}
