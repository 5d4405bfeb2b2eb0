/*
 * Wraps a SocketAdapterFactory so that the real SocketAdapter is built from the first matching
 * socket and then reused for protocol selection and configuration. Matching always asks the
 * factory. The trust manager and socket factory support fall back to the interface defaults.
 */
package tls

import okhttp3.Protocol as D_2
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Defers to the adapter that [factory] creates for the first socket it matches.
 */
internal class DelegatingSocketAdapter(
    private val factory: SocketAdapterFactory
) : SocketAdapter {
    /**
     * Set once by getDelegate and then returned for every later socket, including ones the factory
     * would not match.
     */
    private var delegate: SocketAdapter? = null

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = factory.matchesSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        return super.getTrustManager(sslSocketFactory)
    }

    override fun isSocketFactorySupported(sslSocketFactory: SSLSocketFactory): Boolean {
        return super.isSocketFactorySupported(sslSocketFactory)
    }

    override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<D_2>
    ) {
        // Does nothing when no delegate exists yet and this socket doesn't match.
        getDelegate(sslSocket)?.configureProtocols(sslSocket, hostname, protocols)
    }

    override fun isSupported(): Boolean = true

    /**
     * Synchronized on this adapter, so concurrent first calls create at most one delegate.
     */
    @Synchronized private fun getDelegate(sslSocket: SSLSocket): SocketAdapter? {
        // Lazily initialize the delegate.
        if (delegate == null && factory.matchesSocket(sslSocket)) {
            delegate = factory.createDelegate(sslSocket)
        }

        return delegate
    }

    /** Factory for [DelegatingSocketAdapter]  */
    interface SocketAdapterFactory {
        fun matchesSocket(sslSocket: SSLSocket): Boolean

        fun createDelegate(sslSocket: SSLSocket): SocketAdapter
    }
}
