/*
 * Reads string values from the application's manifest meta-data, returning a default and logging a
 * warning when a key has no string value.
 */
package com.evtetec.radiodisneybrazil_goo.lib

import android.content.Context
import android.content.pm.PackageManager

import timber.log.Timber

class MetadataHelper(private val mContext: Context) {

    /**
     * Uses an empty string as the default.
     */
    operator fun get(key: String): String {
        return get(key, "")
    }

    operator fun get(key: String, defaultValue: String): String {
        // Meta-data is fetched from the package manager on every call and is not cached.
        val metaData = mContext.packageManager.getApplicationInfo(
            mContext.packageName, PackageManager.GET_META_DATA
        ).metaData
        val value: String? = metaData.getString(key)
        return if (value === null) {
            Timber.tag("RN:RadioDisney").w("%s DOES NOT EXISTS IN METADATA VARIABLES", key)
            defaultValue
        } else {
            value
        }
    }
}
