package com.evtetec.id.android.utils

import com.evtetec.id.android.lightbox.InjectedExclusionStrategy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** Utilities class containing helper code related to GSON */
class GsonUtils {
    companion object {

        /**
         * @param beautified Whether or not to use pretty printing.
         * @param disableHtmlEscaping Whether or not to turn off HTML escaping.
         * @return The standard configured GSON object.
         */
        fun createStandardGson(beautified: Boolean = false, disableHtmlEscaping: Boolean = false): Gson {
            // Nulls are written as explicit JSON null instead of being dropped, and dates carry
            // milliseconds and a numeric zone offset.
            val builder = GsonBuilder()
                .setExclusionStrategies(InjectedExclusionStrategy())
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ")

            if (beautified) {
                builder.setPrettyPrinting()
            }

            if (disableHtmlEscaping) {
                builder.disableHtmlEscaping()
            }

            return builder.create()
        }
    }
}
