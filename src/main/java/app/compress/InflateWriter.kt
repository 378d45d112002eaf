package app.compress

import java.io.Closeable
import java.util.zip.Inflater
import lc.m0_2
import lc.m_2
import lc.x_2

/**
 * inflate解压缩工具。
 */
class InflateWriter(val resetEachWrite: Boolean) : Closeable {
    val buffer = m_2()
    val inflater = Inflater(true)
    val inflaterSource = x_2(buffer as m0_2, inflater)

    fun inflate(buffer: m_2) {
        require(this.buffer.size == 0L)

        if (resetEachWrite) {
            inflater.reset()
        }

        this.buffer.w3(buffer)
        this.buffer.writeInt(0xffff)

        val expectedBytesRead = inflater.bytesRead + this.buffer.size
        do {
            inflaterSource.a(
                buffer,
                Long.MAX_VALUE,
            )
        } while (inflater.bytesRead < expectedBytesRead)
    }

    override fun close() {
        inflaterSource.close()
    }
}
