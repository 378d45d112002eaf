/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS7 padding through the Bouncy Castle
 * provider. The object's initializer registers that provider only when none named BC is present.
 * The password's bytes are used directly as the key, so their length must be a valid AES key size:
 * 16, 24 or 32. Ciphertext travels as Base64 text, and any failure prints the stack trace and
 * returns null.
 */
package app.crypto

import android.util.Base64
import java.nio.charset.Charset
import java.security.Security
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

object AesCipher {
    init {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(BouncyCastleProvider())
        }
    }

    fun decrypt(encryptContent: String, password: String): String? {
        try {
            val key = SecretKeySpec(password.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
            cipher.init(Cipher.DECRYPT_MODE, key)
            return String(cipher.doFinal(Base64.decode(encryptContent.toByteArray(), Base64.DEFAULT)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun encrypt(content: String, password: String): String? {
        try {
            val key = SecretKeySpec(password.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            return Base64.encodeToString(cipher.doFinal(content.toByteArray(Charset.forName("utf-8"))), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
