/*
 * Describes one link by a nullable href, label and start, with field names kept by @Keep.
 */
package com.evtetec.id.android.services

import androidx.annotation.Keep

@Keep
data class GCErrorContentLink(
    var href: String?,
    var label: String?,
    var start: Int?
)
