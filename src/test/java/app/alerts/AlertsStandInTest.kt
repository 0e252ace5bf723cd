/*
 * Checks the alerts server's raw HTTP answers by parsing them with the app's own Moshi instance
 * and response classes, so any change to the server's JSON must still match what the app reads.
 * get sends plain OkHttp GETs under the /v1/semantic/query/ path and returns the status code with
 * the body text. The tests cover the overview list, one variant's details in a chosen locale, and
 * the error bodies for bad requests.
 */
package app.alerts

import app.alerts.moshi.MoshiHolder
import app.alerts.model.RouteVariantId
import app.transit.id.RouteId
import com.squareup.moshi.Moshi
import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantDetails
import hu.torsalor.menetrend.transitx.distruptions.responses.ErrorResponse
import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.alerts.AlertsEndpoints

/**
 * The alerts stand-in's answers read through the app's own Moshi setup (MoshiHolder) and entities,
 * on the paths and parameters AlertsApi sends.
 */
@RunWith(RobolectricTestRunner::class)
class AlertsStandInTest {

    /**
     * Port 0 lets the server pick any free port, and port() reads the chosen one back for each
     * request URL.
     */
    private val server = StubServer(0).also { AlertsEndpoints.register(it) }.start()
    private val moshi = MoshiHolder.moshi.value as Moshi

    @After
    fun stop() = server.stop()

    private fun get(path: String): Pair<Int, String> {
        val request = Request.Builder().url("http://127.0.0.1:${server.port()}/v1/semantic/query/$path").build()
        // use closes the response after the body is read; OkHttp returns non-2xx codes rather than
        // throwing, so the error tests can assert on them.
        OkHttpClient().newCall(request).execute().use { return it.code() to it.body()!!.string() }
    }

    @Test
    fun overviewListsVariantsWithActiveDisruptionsMostSevereFirst() {
        // Two feed ids are sent, yet the list matches the demo-only result, so the other feed adds
        // no variants.
        val (code, body) = get("overview?feed_ids=other,demo&locale=en&api_key=stand-in")
        assertEquals(200, code)
        val overview = moshi.adapter(OverviewResponse::class.java).fromJson(body)!!

        // line 7 (R10) ended and line 9 (R15) has not begun: neither is listed
        assertEquals(listOf("10", "1", "2", "3", "5"), overview.variants.map { it.variantId.variantId })
        val r15 = overview.variants[0]
        assertEquals(RouteVariantId(RouteId("demo", "R15"), "10"), r15.variantId)
        // Route and text colours come back as ARGB ints with a full alpha byte.
        assertEquals(0xFF0D47A1.toInt(), r15.routeColor.argb)
        assertEquals(0xFFFFFFFF.toInt(), r15.routeTextColor.argb)
        // S12 -> S9 (one stretch) is closed, S9 -> S7 runs normally
        assertEquals(listOf(1, 1), r15.segments.map { it.length })
        // The closed stretch has severity 3 and the normally running one has 0.
        assertEquals(listOf(3, 0), r15.segments.map { it.serviceStatus.severity })
        assertEquals("No service", r15.segments[0].serviceStatus.name)

        val r1 = overview.variants[1]
        assertEquals("1", r1.routeName)
        assertEquals(0, r1.routeType)
        assertEquals(0xFF000000.toInt(), r1.routeTextColor.argb)
        // updatedAt is read into an Instant, whose toString gives back the ISO-8601 UTC text.
        assertEquals("2026-11-30T07:15:00Z", r1.updatedAt.toString())
        assertTrue(r1.alertDescription!!.startsWith("Pályafelújítás"))
        // S1 S8 S3 | S3 S6 S10 under replacement service
        assertEquals(listOf(2, 2), r1.segments.map { it.length })
        assertEquals(listOf("normal_service", "replacement_service"), r1.segments.map { it.serviceStatus.key })

        // An empty feed_ids value gives a body with no variants, while leaving the parameter out
        // is a 400 (last test).
        val noFeed = moshi.adapter(OverviewResponse::class.java).fromJson(get("overview?feed_ids=").second)!!
        assertTrue(noFeed.variants.isEmpty())
    }

    @Test
    fun variantDetailsGiveStopsAndSegmentsInTheRequestLocale() {
        // locale=hu picks the Hungarian stop names, status names and alert text checked below.
        val (code, body) = get("route-variant-details?feed_id=demo&route_id=R3&variant_id=5&locale=hu")
        assertEquals(200, code)
        val details = moshi.adapter(RouteVariantDetails::class.java).fromJson(body)!!

        assertEquals(RouteVariantId(RouteId("demo", "R3"), "5"), details.variantId)
        assertEquals(listOf("S5", "S9", "S7"), details.stops.map { it.stopId.entityId })
        assertEquals("Kórház", details.stops[1].name)
        // Coordinates are doubles, so they are compared within 1e-9.
        assertEquals(47.54, details.stops[1].latitude, 1e-9)
        assertEquals("B", details.stops[2].description)
        // only the minor disruption is active; the closure of the same stretch has ended
        assertEquals(listOf(0 to 1, 1 to 2), details.segments.map { it.firstStopIndex to it.lastStopIndex })
        assertEquals(1, details.segments[1].status.severity)
        assertEquals("Kisebb zavar", details.segments[1].status.name)
        assertEquals("Felsővezeték-javítás a Kórház után", details.alertDescription)
    }

    @Test
    fun badRequestsAnswerWithTheErrorBodyTheAppReads() {
        val errors = moshi.adapter(ErrorResponse::class.java)

        // Only R3 has a variant 5, so this request gets a 404 whose ErrorResponse body repeats the
        // same status code.
        val (unknown, unknownBody) = get("route-variant-details?feed_id=demo&route_id=R1&variant_id=5")
        assertEquals(404, unknown)
        assertEquals(404, errors.fromJson(unknownBody)!!.statusCode)

        // Without route_id the answer is 400 with error set to missing_parameter; an overview
        // request with no feed_ids is also a 400.
        val (missing, missingBody) = get("route-variant-details?feed_id=demo&variant_id=1")
        assertEquals(400, missing)
        assertEquals("missing_parameter", errors.fromJson(missingBody)!!.error)
        assertEquals(400, get("overview").first)
    }
}
