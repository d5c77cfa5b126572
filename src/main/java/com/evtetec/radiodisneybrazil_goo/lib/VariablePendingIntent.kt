/*
 * Adds the mutability flag that PendingIntent requires from Android 12 (API 31, S) onward, and
 * leaves the flags unchanged on older versions.
 */
package com.evtetec.radiodisneybrazil_goo.lib

import android.app.PendingIntent
import android.os.Build

class VariablePendingIntent {
    companion object {
        @JvmStatic
        operator fun get(flags: Int): Int {
            // Defaults to an immutable PendingIntent.
            return get(flags, false)
        }

        operator fun get(flags: Int, isMutable: Boolean): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return if (isMutable) flags or PendingIntent.FLAG_MUTABLE
                else flags or PendingIntent.FLAG_IMMUTABLE
            }
            return flags
        }
    }
}
