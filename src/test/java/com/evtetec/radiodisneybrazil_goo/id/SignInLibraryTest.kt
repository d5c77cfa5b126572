/*
 * Robolectric tests of parts of the sign-in library. The user-agent interceptor is exercised by
 * making a real OkHttp call to a local MockWebServer, and its private header filter is reached by
 * reflection on its companion. The standard Gson factory is checked for its exact JSON under a
 * fixed time zone, and SemanticVersion ordering is checked through a small UInt data class. The
 * Gson test changes the JVM-wide default zone, so it puts the old zone back in finally.
 */
package com.evtetec.radiodisneybrazil_goo.id

import android.os.Build
import com.evtetec.id.android.services.UserAgentInterceptor
import com.evtetec.id.android.utils.GsonUtils
import com.evtetec.id.android.version.SemanticVersion
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The sign-in library's own pieces. */
@RunWith(RobolectricTestRunner::class)
class SignInLibraryTest {
    class Payload {
        @field:Inject
        var service: String? = "injected"
        var name: String? = "<b>"
        var missing: String? = null
        /**
         * Date(0) is the epoch. Under GMT-03:00 it formats three hours earlier, as
         * 1969-12-31T21:00:00.000-0300.
         */
        var at: Date = Date(0)
    }

    /**
     * sorted() needs Comparable, so the comparison comes from SemanticVersion. getDescription is
     * expected to give "major.minor.patch".
     */
    data class Version(override val major: UInt, override val minor: UInt, override val patch: UInt) : SemanticVersion

    @Test
    fun userAgentHeaderReachesTheServer() {
        // One empty response is enqueued before start so that the single call gets an answer;
        // takeRequest then returns what the client sent.
        val server = MockWebServer()
        server.enqueue(MockResponse())
        server.start()
        try {
            val client = OkHttpClient.Builder().addInterceptor(UserAgentInterceptor()).build()
            // The response is closed to release the connection before the request is inspected.
            client.newCall(Request.Builder().url(server.url("/")).build()).execute().close()
            // The expected header is built from the same Build fields the runner sets, so only the
            // fixed prefix and the layout are really pinned.
            assertEquals(
                "OneID/4.10.3 (Build 231032019; Android ${Build.VERSION.RELEASE}; ${Build.MANUFACTURER} ${Build.MODEL})",
                server.takeRequest().getHeader("User-Agent")
            )
        } finally {
            // Shutting down in finally frees the server even when the assertion fails.
            server.shutdown()
        }
    }

    /** The header filter: only tabs and printable ASCII of the device values are kept. */
    @Test
    fun headerValuesKeepOnlyPrintableAscii() {
        // safeValue is a private member of the companion, so it is opened with isAccessible and
        // invoked on the companion instance.
        val safeValue = UserAgentInterceptor.Companion::class.java
            .getDeclaredMethod("safeValue", String::class.java).apply { isAccessible = true }
        assertEquals("Tab\t~ Moto G", safeValue.invoke(UserAgentInterceptor.Companion, "Tab\t\u007f~ Moto\u0001 Gé"))
    }

    @Test
    fun standardGsonOptions() {
        val zone = TimeZone.getDefault()
        // A fixed-offset zone makes the date string independent of the machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"))
        try {
            assertEquals(
                "{\"name\":\"\\u003cb\\u003e\",\"missing\":null,\"at\":\"1969-12-31T21:00:00.000-0300\"}",
                GsonUtils.createStandardGson().toJson(Payload())
            )
            assertEquals(
                "{\n  \"name\": \"<b>\",\n  \"missing\": null,\n  \"at\": \"1969-12-31T21:00:00.000-0300\"\n}",
                GsonUtils.createStandardGson(beautified = true, disableHtmlEscaping = true).toJson(Payload())
            )
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun semanticVersionsSortNumericallyFieldByField() {
        val sorted = listOf(
            Version(1u, 10u, 0u), Version(3_000_000_000u, 0u, 0u), Version(1u, 9u, 10u),
            Version(2u, 0u, 0u), Version(1u, 9u, 5u)
        ).sorted()
        // 3_000_000_000 is above Int.MAX_VALUE but fits a UInt, and it sorts last. 1.9.10 after
        // 1.9.5 shows the comparison is numeric, not textual.
        assertEquals(listOf("1.9.5", "1.9.10", "1.10.0", "2.0.0", "3000000000.0.0"), sorted.map { it.getDescription() })
        assertEquals(0, Version(1u, 2u, 3u).compareTo(Version(1u, 2u, 3u)))
    }
}
