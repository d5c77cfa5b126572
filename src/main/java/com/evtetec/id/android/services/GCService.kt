/*
 * Declares Retrofit endpoints that fetch a guest, log a guest out and refresh auth, each wrapping
 * a BaseGCResponse in GCErrorHandlingAdapter.GCCall. Every method takes a conversationId and a
 * deleteMe value as request headers. Retrofit can only build these calls if a call adapter that
 * produces GCCall is registered.
 */
package com.evtetec.id.android.services

import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface GCService {
    /**
     * swid fills the {swid} path segment, and the payload stays a generic JsonElement.
     */
    @GET("guest/{swid}")
    fun getGuest(
        @retrofit2.http.Header("replaceWithConversationId") conversationId: String,
        @retrofit2.http.Header("deleteMe") deleteMe: String,
        @Path("swid") swid: String
    ): GCErrorHandlingAdapter.GCCall<BaseGCResponse<JsonElement>>

    @Headers("Authorization: replaceWithApiKey")
    @POST("guest/{swid}/logout")
    fun logout(
        @retrofit2.http.Header("replaceWithConversationId") conversationId: String,
        @retrofit2.http.Header("deleteMe") deleteMe: String,
        @Path("swid") swid: String,
        @Body map: Map<String, @JvmSuppressWildcards Any>
    ): GCErrorHandlingAdapter.GCCall<BaseGCResponse<String>>

    /**
     * Retrofit turns returnJwt into the string "true" or "false" for its header.
     */
    @POST("guest/refresh-auth")
    fun refreshAuth(
        @retrofit2.http.Header("replaceWithConversationId") conversationId: String,
        @retrofit2.http.Header("deleteMe") deleteMe: String,
        @retrofit2.http.Header("X-Feature-Flag-Return-Jwt-Allowed") returnJwt: Boolean,
        @Body map: Map<String, @JvmSuppressWildcards Any>
    ): GCErrorHandlingAdapter.GCCall<BaseGCResponse<JsonElement>>
}
