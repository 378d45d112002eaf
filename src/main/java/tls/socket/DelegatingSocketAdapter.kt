/*
 * Picks a concrete SocketAdapter lazily from a factory and forwards socket-level TLS calls to it.
 * The first socket the factory matches creates the delegate, which is then cached and reused for
 * every later socket. Factory matching and trust-manager lookup are never delegated and always
 * answer false and null.
 */
package tls.socket

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/** Adapter that creates its delegate from [socketAdapterFactory] for the first matching socket. */
class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) :
    SocketAdapter {
    private var delegate: SocketAdapter? = null

    override fun matchesSocket(sslSocket: SSLSocket): Boolean =
        socketAdapterFactory.matchesSocket(sslSocket)

    override fun matchesSocketFactory(sslSocketFactory: SSLSocketFactory): Boolean = false

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? =
        getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    override fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null

    /**
     * Synchronized so concurrent first calls create at most one delegate; a non-matching socket
     * before creation yields null, which makes configureTls a no-op and getSelectedProtocol return
     * null.
     */
    @Synchronized
    private fun getDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.createSocketAdapter(sslSocket)
        }
        return delegate
    }

    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        getDelegate(sslSocket)?.configureTls(sslSocket, hostname, protocols)
    }

    /**
     * Always true; support is decided per socket by matchesSocket instead.
     */
    override fun isSupported(): Boolean = true

    /**
     * Pluggable factory for delegating socket adapters.
     */
    interface SocketAdapterFactory {
        /**
         * Called only by getDelegate, after matchesSocket returned true for the same socket.
         */
        fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter
        fun matchesSocket(sslSocket: SSLSocket): Boolean
    }
}
