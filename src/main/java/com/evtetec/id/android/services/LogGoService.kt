/*
 * Sends one event as query parameters of a GET to log, and ignores any response body.
 */
package com.evtetec.id.android.services

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface LogGoService {
    @GET("log")
    fun sendEvent(@QueryMap(encoded = false) params: Map<String, String>): Call<Void?>
}
