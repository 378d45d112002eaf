/*
 * Undoes DeflateWriter's framing for one message. It moves the compressed bytes into the internal
 * buffer, appends a 4-byte tail, and inflates into the caller's buffer.
 */
package app.compress

import java.io.Closeable
import java.util.zip.Inflater
import okio.Buffer
import okio.InflaterSource

/**
 * inflate解压缩工具。
 */
class InflateWriter(val resetEachWrite: Boolean) : Closeable {
    val buffer = Buffer()
    val inflater = Inflater(true)
    val inflaterSource = InflaterSource(buffer, inflater)

    fun inflate(buffer: Buffer) {
        require(this.buffer.size == 0L)

        if (resetEachWrite) {
            inflater.reset()
        }

        this.buffer.writeAll(buffer)
        this.buffer.writeInt(0xffff)

        // Reads repeat because one read may stop early; the loop ends once the inflater's
        // cumulative input count covers everything queued in this call.
        val expectedBytesRead = inflater.bytesRead + this.buffer.size
        do {
            inflaterSource.readOrInflate(
                buffer,
                Long.MAX_VALUE,
            )
        } while (inflater.bytesRead < expectedBytesRead)
    }

    override fun close() {
        inflaterSource.close()
    }
}
