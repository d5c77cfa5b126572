/*
 * Stores the AES key for the encryption package as a Base64 string under one fixed name in the
 * app's default shared preferences, and reads it back as raw bytes.
 */
package com.evtetec.radiodisneybrazil_goo.lib.encryption

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.preference.PreferenceManager
import javax.crypto.SecretKey

class PrefUtils(context: Context) {
    private val myPrefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun saveSecretKey(secretKey: SecretKey) {
        val stringKey = Base64.encodeToString(secretKey.encoded, Base64.DEFAULT)
        val editor = myPrefs.edit()
        editor.putString("RADIO_DISNEY_MASTER", stringKey)
        // apply() writes to disk in the background, but the new value can be read from the
        // preferences at once.
        editor.apply()
    }

    fun getSecretKey(): ByteArray {
        val stringKey = myPrefs.getString("RADIO_DISNEY_MASTER", "")
        // A missing or blank entry returns an empty array, which CipherGenerator treats as no
        // saved key.
        return if (stringKey == null || stringKey.isEmpty()) {
            byteArrayOf()
        } else Base64.decode(stringKey, Base64.DEFAULT)
    }
}
