/*
 * Compresses one message at a time as raw deflate, with no zlib header, using the caller's buffer
 * for both input and output. Each call drains that buffer through a DeflaterSink into the internal
 * buffer and sync-flushes it. It then trims the flush trailer and moves the result back. The
 * internal buffer must be empty on entry, and with resetEachWrite the compression dictionary is
 * discarded so each message stands alone.
 */
package app.compress

import java.io.Closeable
import java.util.zip.Deflater
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.decodeHex
import okio.DeflaterSink

/**
 * deflate压缩工具。
 */
class DeflateWriter(val resetEachWrite: Boolean) : Closeable {
    val buffer = Buffer()
    val deflater = Deflater(
        /* level = */ Deflater.DEFAULT_COMPRESSION,
        /* nowrap = */ true,
    )
    val deflaterSink = DeflaterSink(buffer, deflater)

    fun deflate(buffer: Buffer) {
        require(this.buffer.size == 0L)

        if (resetEachWrite) {
            deflater.reset()
        }

        deflaterSink.write(buffer, buffer.size)
        deflaterSink.flush()

        if (this.buffer.endsWith(synchronizedFlushIndicator)) {
            // Strip the last 4 bytes
            this.buffer.readAndWriteUnsafe().use {
                // Only 4 of the trailer's 5 bytes are dropped, so its leading byte stays; a
                // 100-byte result becomes 96.
                val newSize = this.buffer.size - 4
                it.resizeBuffer(newSize)
            }
        } else {
            this.buffer.writeByte(0)
        }

        buffer.write(this.buffer, this.buffer.size)
    }

    override fun close() {
        deflaterSink.close()
    }

    fun Buffer.endsWith(bytes: ByteString): Boolean {
        return rangeEquals(size - bytes.size, bytes)
    }

    private companion object {
        /** The empty stored block that a sync flush of raw deflate ends with. */
        val synchronizedFlushIndicator = "000000ffff".decodeHex()
    }
}
