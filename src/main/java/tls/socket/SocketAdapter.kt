package tls.socket

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Configures TLS on the kind of [SSLSocket] it supports.
 */
interface SocketAdapter {
    /** Whether this adapter is capable of configuring [sslSocket]. */
    fun matchesSocket(sslSocket: SSLSocket): Boolean
    /** Whether this adapter handles sockets made by [sslSocketFactory]. */
    fun matchesSocketFactory(sslSocketFactory: SSLSocketFactory): Boolean = false
    /** Returns the trust manager for [sslSocketFactory] or null if not available. */
    fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? = null
    /** Configures [sslSocket] for [hostname] and [protocols]. */
    fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
    /** Returns the protocol selected on [sslSocket] or null. */
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    /** Whether this adapter is supported on the current platform. */
    fun isSupported(): Boolean
}
