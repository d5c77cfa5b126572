/*
 * Supplies the seeded SecureRandom used for key generation and the IV passed to every cipher.
 */
package com.evtetec.radiodisneybrazil_goo.lib.encryption

import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.spec.IvParameterSpec

class Random {
    private val seed: ByteArray = "^TAx?+bAfn7eBUi_".toByteArray(Charset.forName("UTF-8"))

    fun get(): SecureRandom {
        return SecureRandom(seed)
    }

    fun iv(size: Int): IvParameterSpec {
        // Each call returns a new array of the requested size, so encrypt and decrypt receive
        // identical IVs.
        return IvParameterSpec(ByteArray(size))
    }
}
