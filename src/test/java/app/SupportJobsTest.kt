/*
 * Robolectric checks for support code, each test driving one piece directly and asserting its
 * visible result. The pieces are a cipher round trip, MD5 over a string, bytes and a file, and
 * streaming compression. The rest are an in-process transport handshake and a TLS socket adapter
 * that builds its delegate from a factory.
 */
package app

import android.app.Application
import app.compress.DeflateWriter
import app.compress.InflateWriter
import app.crypto.AesCipher
import app.crypto.Md5Digest
import app.transport.TransportFactory
import io.grpc.Attributes
import io.grpc.Status
import io.grpc.Metadata
import io.grpc.internal.GrpcUtil
import io.grpc.internal.ManagedClientTransport
import io.grpc.internal.ServerListener
import io.grpc.internal.ServerStream
import io.grpc.internal.ServerTransport
import io.grpc.internal.ServerTransportListener
import io.grpc.internal.SharedResourcePool
import java.io.File
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tls.socket.DelegatingSocketAdapter
import tls.socket.SocketAdapter

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SupportJobsTest {

    @Test
    fun aesEncryptsAndDecryptsWithTheSameKey() {
        // The !! makes a null from encrypt fail the test at once.
        val secret = AesCipher.encrypt("手机号 13800000000", "0123456789abcdef")!!
        assertEquals("手机号 13800000000", AesCipher.decrypt(secret, "0123456789abcdef"))
        // A different key of the same length must decrypt to null, not to garbled text or an
        // exception.
        assertNull(AesCipher.decrypt(secret, "fedcba9876543210"))
    }

    @Test
    fun md5OfTextBytesAndFileAgree() {
        // All three routes must give the same lowercase hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.md5("abc"))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.hashBytes("abc".toByteArray()))
        val file = File.createTempFile("md5", ".txt").apply { writeText("abc"); deleteOnExit() }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.hashFile(file.path))
        // Null input gives an empty string while a missing file gives null, so callers must check
        // each case differently.
        assertEquals("", Md5Digest.md5(null))
        assertNull(Md5Digest.hashFile(file.path + ".missing"))
    }

    @Test
    fun deflatedMessagesInflateBack() {
        // Both sides use the same resetEachWrite setting, and each message is inflated right after
        // it is deflated. This keeps them in step across both rounds of the loop.
        val deflater = DeflateWriter(resetEachWrite = false)
        val inflater = InflateWriter(resetEachWrite = false)
        for (text in listOf("hello hello hello hello", "second message")) {
            // deflate and inflate rewrite the Buffer in place, so the same buffer is read back as
            // text at the end.
            val message = Buffer().writeUtf8(text)
            deflater.deflate(message)
            // This only bounds the output against the input length; it does not demand that the
            // text shrink.
            assertTrue(message.size < text.length + 6)
            inflater.inflate(message)
            assertEquals(text, message.readUtf8())
        }
    }

    @Test
    fun inProcessTransportConnectsToTheGivenServerListener() {
        val serverSide = mutableListOf<String>()
        val listener = object : ServerListener {
            override fun transportCreated(transport: ServerTransport): ServerTransportListener {
                serverSide += "created"
                return object : ServerTransportListener {
                    override fun streamCreated(stream: ServerStream, method: String, headers: Metadata) {}
                    override fun transportReady(attributes: Attributes): Attributes {
                        serverSide += "ready"
                        return attributes
                    }
                    override fun transportTerminated() {}
                }
            }
            override fun serverShutdown() {}
        }
        // The server listener is passed straight in, so no separate server is started. The timer
        // comes from gRPC's shared resource pool.
        val transport = TransportFactory.newTransport("jobs-test", GrpcUtil.DEFAULT_MAX_HEADER_LIST_SIZE,
            "jobs-test", "test", Attributes.EMPTY, SharedResourcePool.forResource(GrpcUtil.TIMER_SERVICE),
            emptyList(), listener, false)
        var clientReady = false
        // start may return a Runnable. It is run here on the test thread before the asserts, which
        // expect both sides to be ready by then.
        transport.start(object : ManagedClientTransport.Listener {
            override fun transportReady() { clientReady = true }
            override fun transportShutdown(s: Status) {}
            override fun transportTerminated() {}
            override fun transportInUse(inUse: Boolean) {}
        })?.run()
        assertTrue(clientReady)
        // The server must see its transport created before it becomes ready.
        assertEquals(listOf("created", "ready"), serverSide)
        transport.shutdownNow(Status.CANCELLED)
    }

    @Test
    fun delegatingAdapterCreatesItsDelegateOnceForMatchingSockets() {
        var created = 0
        val configured = mutableListOf<List<Protocol>>()
        // The factory counts the delegates it builds, and each delegate records the protocol lists
        // it is configured with.
        val adapter = DelegatingSocketAdapter(object : DelegatingSocketAdapter.SocketAdapterFactory {
            override fun matchesSocket(sslSocket: SSLSocket) = true
            override fun createSocketAdapter(sslSocket: SSLSocket): SocketAdapter {
                created++
                return object : SocketAdapter {
                    override fun matchesSocket(sslSocket: SSLSocket) = true
                    override fun configureTls(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
                        configured += protocols
                    }
                    override fun getSelectedProtocol(sslSocket: SSLSocket) = "h2"
                    override fun isSupported() = true
                }
            }
        })
        // An unconnected socket from the default context is enough, since every matcher here
        // returns true.
        val socket = SSLContext.getDefault().socketFactory.createSocket() as SSLSocket
        adapter.configureTls(socket, "example.test", listOf(Protocol.HTTP_2))
        assertEquals("h2", adapter.getSelectedProtocol(socket))
        // Two calls on the same socket built one delegate, so the adapter reuses it rather than
        // asking the factory again.
        assertEquals(1, created)
        assertEquals(listOf(listOf(Protocol.HTTP_2)), configured)
    }
}
