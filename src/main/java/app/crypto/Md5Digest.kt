/*
 * Computes MD5 digests of a string, a file or a byte array, all rendered as lowercase hex by
 * toHex. Failures are absorbed rather than thrown. md5 and hashBytes return an empty string, and
 * hashFile returns null, with md5 and hashFile printing the stack trace first.
 */
package app.crypto

import java.io.FileInputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.MessageDigest
import kotlin.jvm.JvmStatic

object Md5Digest {
    @JvmStatic
    fun md5(s: String?): String {
        val messageDigest = try {
            MessageDigest.getInstance("MD5")
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
        // A null input returns an empty string, not the digest of empty input.
        val bytes = if (s != null) {
            try {
                s.toByteArray(Charset.forName("UTF-8"))
            } catch (e2: UnsupportedEncodingException) {
                e2.printStackTrace()
                null
            }
        } else {
            return ""
        }
        return toHex(messageDigest.digest(bytes))
    }

    fun hashFile(path: String?): String? {
        try {
            val buf = ByteArray(1024)
            val fis = FileInputStream(path)
            val digest = MessageDigest.getInstance("MD5")
            // Reads 1024 bytes at a time; a read returning 0 or -1 closes the stream and returns
            // the digest.
            while (true) {
                val n = fis.read(buf)
                if (n > 0) {
                    digest.update(buf, 0, n)
                } else {
                    fis.close()
                    return toHex(digest.digest())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun hashBytes(data: ByteArray?): String {
        return try {
            val digest = MessageDigest.getInstance("MD5")
            toHex(digest.digest(data))
        } catch (e: Exception) {
            ""
        }
    }

    fun toHex(data: ByteArray): String {
        val sb = StringBuffer()
        for (b in data) {
            // Masking gives 0..255, so a byte of -1 becomes ff; values below 16 get a leading
            // zero, e.g. 10 becomes 0a, keeping two digits per byte.
            val uByte = b.toInt() and 255
            if (uByte < 16) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(uByte))
        }
        return sb.toString()
    }
}
