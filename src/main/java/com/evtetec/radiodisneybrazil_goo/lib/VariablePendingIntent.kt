package com.evtetec.radiodisneybrazil_goo.lib

import android.app.PendingIntent
import android.os.Build

class VariablePendingIntent {
    companion object {
        @JvmStatic
        operator fun get(pendingIntentVariable: Int): Int {
            return get(pendingIntentVariable, false)
        }

        operator fun get(pendingIntentVariable: Int, isMutable: Boolean): Int {
            // From Android S every PendingIntent must declare mutability, so exactly one of the
            // two flags is added. Older versions get the flags unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                var flags: Int = pendingIntentVariable
                flags = if (isMutable) flags or PendingIntent.FLAG_MUTABLE
                else flags or PendingIntent.FLAG_IMMUTABLE
                return flags
            }
            return pendingIntentVariable
        }
    }
}
