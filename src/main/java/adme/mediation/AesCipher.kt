/*
 * Encrypts and decrypts strings with AES so that each sealed text carries its own IV. encrypt
 * draws 16 random bytes, puts them in front of the cipher text and Base64-encodes the whole
 * without line breaks. decrypt splits those 16 bytes off again and decrypts the rest. Both obtain
 * their Cipher from cipher, so the key, mode and padding always match.
 */
package adme.mediation

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding keyed by the secret's UTF-8 bytes (16, 24 or 32 of them). The text is
 * Base64 of a random IV followed by the cipher text.
 */
object AesCipher {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16

    fun encrypt(v: String, secretKey: String): String {
        // A fresh random IV on every call means that encrypting the same text twice gives two
        // different results.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = cipher(Cipher.ENCRYPT_MODE, secretKey, iv)
        return Base64.encodeToString(iv + cipher.doFinal(v.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(v: String, secretKey: String): String {
        val data = Base64.decode(v, Base64.NO_WRAP)
        // Input that decodes to fewer than 16 bytes cannot hold an IV, so it fails here with a
        // GeneralSecurityException subtype instead of failing inside copyOfRange.
        if (data.size < IV_SIZE) throw IllegalBlockSizeException("shorter than the IV")
        val cipher = cipher(Cipher.DECRYPT_MODE, secretKey, data.copyOfRange(0, IV_SIZE))
        return String(cipher.doFinal(data, IV_SIZE, data.size - IV_SIZE), Charsets.UTF_8)
    }

    private fun cipher(mode: Int, secretKey: String, iv: ByteArray) = Cipher.getInstance(TRANSFORMATION).apply {
        // A secret whose UTF-8 form is not 16, 24 or 32 bytes long makes init throw
        // InvalidKeyException.
        init(mode, SecretKeySpec(secretKey.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
    }
}
