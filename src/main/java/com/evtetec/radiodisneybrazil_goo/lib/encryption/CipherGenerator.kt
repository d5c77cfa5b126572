/*
 * Builds AES ciphers in CTR mode without padding, for encrypting or decrypting whole byte arrays
 * with one AES key kept in shared preferences. The indexed get picks the direction. Both
 * directions read the key through the key property, which creates and saves a 256-bit key on first
 * use. Both also take their IV from Random.iv sized to the cipher's block size, so a decrypt
 * cipher reproduces the stream that an encrypt cipher used.
 */
package com.evtetec.radiodisneybrazil_goo.lib.encryption

import android.content.Context
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

class CipherGenerator(context: Context) {
    private val prefUtils = PrefUtils(context)
    private val random = Random()

    /**
     * Any mode other than ENCRYPT_MODE, such as WRAP_MODE or UNWRAP_MODE, yields a decrypt cipher.
     */
    operator fun get(mode: Int): Cipher = if (mode == Cipher.ENCRYPT_MODE) encrypt() else decrypt()

    private fun encrypt(): Cipher {
        val keyBytes = key.encoded
        val keySpec = SecretKeySpec(keyBytes, 0, keyBytes.size, "AES")
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, random.iv(cipher.blockSize))
        return cipher
    }

    private fun decrypt(): Cipher {
        val cipher = Cipher.getInstance("AES/CTR/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, key, random.iv(cipher.blockSize))
        return cipher
    }

    // Generates and stores a new AES key when none has been saved yet
    private val key: SecretKey
        get() {
            val extractedKey = prefUtils.getSecretKey()
            return if (extractedKey.isEmpty()) {
                val keyGenerator = KeyGenerator.getInstance("AES")
                keyGenerator.init(256, random.get())
                val newKey = keyGenerator.generateKey()
                prefUtils.saveSecretKey(newKey)
                newKey
            } else {
                SecretKeySpec(extractedKey, 0, extractedKey.size, "AES")
            }
        }
}
