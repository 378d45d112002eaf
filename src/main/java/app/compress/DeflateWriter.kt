package app.compress

import java.io.Closeable
import java.util.zip.Deflater
import lc.k0_2
import lc.m_2
import lc.p_2
import okio.ByteString

/**
 * deflate压缩工具。
 */
class DeflateWriter(val resetEachWrite: Boolean) : Closeable {
    val buffer = m_2()
    val deflater = Deflater(
        /* level = */ Deflater.DEFAULT_COMPRESSION,
        /* nowrap = */ true,
    )
    val deflaterSink = p_2(buffer as k0_2, deflater)

    fun deflate(buffer: m_2) {
        require(this.buffer.size == 0L)

        if (resetEachWrite) {
            deflater.reset()
        }

        deflaterSink.r3(buffer, buffer.size)
        deflaterSink.flush()

        if (this.buffer.endsWith(synchronizedFlushIndicator)) {
            // Strip the last 4 bytes
            this.buffer.T().use {
                val newSize = this.buffer.size - 4
                it.f(newSize)
            }
        } else {
            this.buffer.writeByte(0)
        }

        buffer.r3(this.buffer, this.buffer.size)
    }

    override fun close() {
        deflaterSink.close()
    }

    fun m_2.endsWith(bytes: ByteString): Boolean {
        return a1(size - bytes.size, bytes)
    }
}
