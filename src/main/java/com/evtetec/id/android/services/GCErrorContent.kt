/*
 * Pairs a nullable text with a nullable list of link entries, and @Keep stops shrinkers from
 * renaming them.
 */
package com.evtetec.id.android.services

import androidx.annotation.Keep

@Keep
data class GCErrorContent(
    var text: String?,
    var links: List<GCErrorContentLink>?
)
