/*
 * Adds one User-Agent header to each request passing through an OkHttp chain, built once from the
 * app version, the build number and the device release, manufacturer and model.
 */
package com.evtetec.id.android.services

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // addHeader appends, so any User-Agent already on the request is kept alongside this one.
        val requestWithUserAgent = originalRequest.newBuilder()
            .addHeader("User-Agent", USER_AGENT)
            .build()
        return chain.proceed(requestWithUserAgent)
    }

    companion object {
        /**
         * OkHttp rejects header values with non-ASCII characters, so each part is filtered; for
         * example, a model "Pixel é" becomes "Pixel ".
         */
        private val USER_AGENT = String.format(
            "OneID/%s (Build 231032019; Android %s; %s %s)",
            safeValue("4.10.3"),
            safeValue(Build.VERSION.RELEASE),
            safeValue(Build.MANUFACTURER),
            safeValue(Build.MODEL)
        )

        // Keeps only tabs and printable ASCII so the value is a valid header value
        private fun safeValue(value: String): String {
            return value.filter { it == '\t' || it in ' '..'~' }
        }
    }
}
