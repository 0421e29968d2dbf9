/*
 * Static entry points that pass AES encryption and decryption of a string under a string key to
 * AesCipher; @JvmStatic lets Java call them on the class.
 */
package adme.mediation

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

object CryptoUtil {

    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptAes(v: String, secretKey: String): String {
        return AesCipher.decrypt(v, secretKey)
    }

    @JvmStatic
    fun encryptAes(v: String, secretKey: String): String {
        return AesCipher.encrypt(v, secretKey)
    }
}
