/*
 * Runs one whole byte array through a CipherGenerator cipher in the given mode during
 * construction, so the result is ready from get() right after creation. Any failure, including
 * running out of memory, is logged and becomes an empty array, so a caller can tell failure only
 * by checking the output.
 */
package com.evtetec.radiodisneybrazil_goo.lib.encryption

import android.content.Context
import javax.crypto.Cipher
import timber.log.Timber

class Encoder(context: Context, fileData: ByteArray, mode: Int) {
    private val cipherGenerator: CipherGenerator = CipherGenerator(context)
    private val fileBytes: ByteArray

    init {
        fileBytes = try {
            encodeOrDecode(fileData, mode)
        } catch (e: Exception) {
            Timber.tag("RN:RadioDisney").e(e)
            byteArrayOf()
        }
    }

    private fun encodeOrDecode(file: ByteArray, mode: Int): ByteArray {
        return try {
            val cipher: Cipher = cipherGenerator[mode]
            val outputBytes: ByteArray = cipher.doFinal(file)
            // An empty result from non-empty input is only logged as a warning, and the empty
            // array is still returned.
            if (file.isNotEmpty() && outputBytes.isEmpty()) {
                val operation = if (mode == Cipher.ENCRYPT_MODE) "encryption" else "decryption"
                Timber.tag("RN:RadioDisney").w("File %s failed", operation)
            }
            outputBytes
        } catch (err: Exception) {
            Timber.tag("RN:RadioDisney").e(err)
            byteArrayOf()
        } catch (err: OutOfMemoryError) {
            Timber.tag("RN:RadioDisney").e(err)
            byteArrayOf()
        }
    }

    fun get(): ByteArray = fileBytes
}
