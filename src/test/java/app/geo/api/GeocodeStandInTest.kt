/*
 * Sends geocoder requests to a local StubServer with the geo endpoints registered. Requests are
 * serialised with the app's Moshi instance and responses parsed with the same instance, so the
 * JSON field names on both sides are checked together. Forward search covers accent-free matching,
 * ranking and the empty result, and reverse search covers the nearest place and a generated one.
 * The last test covers error bodies for a missing key and a malformed field. Each test gets its
 * own server, stopped in @After.
 */
package app.geo.api

import com.squareup.moshi.Moshi
import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry
import hu.torsalor.menetrend.helpers.geo.api.requests.ForwardGeocodeRequest
import hu.torsalor.menetrend.helpers.geo.api.requests.ReverseGeocodeRequest
import hu.torsalor.menetrend.helpers.geo.api.responses.ErrorResponse
import hu.torsalor.menetrend.helpers.geo.api.responses.ForwardGeocodeResponse
import hu.torsalor.menetrend.helpers.geo.api.responses.ReverseGeocodeResponse
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import stubs.server.geo.GeoEndpoints

/**
 * The geocoder requests and responses, written and read by the app's own Moshi (MoshiHolder and
 * the generated adapters), against the stand-in. GeocodeApi/ApiManager are not in the build yet.
 */
@RunWith(RobolectricTestRunner::class)
class GeocodeStandInTest {

    /**
     * Port 0 lets the server take a free port, which port() reports when the URLs are built.
     */
    private val server = StubServer(0).also { GeoEndpoints.register(it) }.start()
    private val moshi = MoshiHolder.moshi.value as Moshi
    private val telemetry = Telemetry("test", "not_present")

    @After
    fun stop() = server.stop()

    /**
     * Posts raw JSON with the UTF-8 JSON media type. The caller owns the returned Response and
     * closes it with use.
     */
    private fun post(path: String, json: String): okhttp3.Response =
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:${server.port()}/$path")
            .post(RequestBody.create(MediaType.get("application/json; charset=UTF-8"), json)).build()).execute()

    /**
     * Fails unless the status is 200, then parses the body inside use, since the body can be read
     * only once and must be read before the response closes.
     */
    private fun forward(request: ForwardGeocodeRequest): ForwardGeocodeResponse = post("v1/geocode/forward",
        moshi.adapter(ForwardGeocodeRequest::class.java).toJson(request)).use { response ->
        assertEquals(200, response.code())
        moshi.adapter(ForwardGeocodeResponse::class.java).fromJson(response.body()!!.string())!!
    }

    @Test
    fun forwardMatchesWithoutAccentsAndRanksByNameThenFocus() {
        // An upper-case query without accents still matches both Széchenyi addresses. They are
        // compared as a set because this case does not fix their order.
        val szechenyi = forward(ForwardGeocodeRequest("stand-in", "hu", "search", "SZECHENYI", null, telemetry))
        assertEquals(setOf("Széchenyi utca 8.", "Széchenyi utca 31."), szechenyi.places.map { it.name }.toSet())

        // Names starting with the query first, nearest the bounds' centre first; the market hall
        // matches only by its address
        val piac = forward(ForwardGeocodeRequest("stand-in", "hu", "search", "piac",
            "47.528000,21.624000,47.530000,21.626000", telemetry))
        // The bounds are centred at 47.529, 21.625, so Piac utca 45. at latitude 47.529 ranks
        // ahead of Piac utca 20. Vásárcsarnok comes last because it matches only by its address.
        assertEquals(listOf("Piac utca 45.", "Piac utca 20.", "Vásárcsarnok"), piac.places.map { it.name })
        assertEquals(47.529, piac.places[0].latitude, 1e-6)

        val none = forward(ForwardGeocodeRequest("stand-in", "hu", "search", "Budavári palota", null, telemetry))
        assertTrue(none.places.isEmpty())
        assertEquals("no_results", none.notice!!.code)
    }

    @Test
    fun reverseNamesTheNearestPlaceWithItsDistance() {
        val adapter = moshi.adapter(ReverseGeocodeRequest::class.java)
        // The point lies 13 m from a named place, and that distance appears in parentheses in the
        // description.
        post("v1/geocode/reverse", adapter.toJson(ReverseGeocodeRequest("stand-in", "hu", null, 47.5402, 21.6416, telemetry))).use {
            val place = moshi.adapter(ReverseGeocodeResponse::class.java).fromJson(it.body()!!.string())!!.place
            assertEquals("Kórház utca 2.", place.name)
            assertEquals("Kórház, főbejárat (13 m)", place.description)
        }
        // Far from every place: a generated place named by its coordinates
        post("v1/geocode/reverse", adapter.toJson(ReverseGeocodeRequest("stand-in", "hu", null, 47.6, 21.7, telemetry))).use {
            val response = moshi.adapter(ReverseGeocodeResponse::class.java).fromJson(it.body()!!.string())!!
            // The generated name is the queried coordinates to six decimals in brackets, so 47.6
            // and 21.7 become [47.600000, 21.700000].
            assertEquals("[47.600000, 21.700000]", response.place.name)
            assertTrue(response.place.generated)
            assertEquals("no_results", response.notice!!.code)
        }
    }

    @Test
    fun badRequestsGetTheErrorBodyTheClientReads() {
        val errors = moshi.adapter(ErrorResponse::class.java)
        // A request with a null key gets 401, both as the HTTP status and as statusCode in the
        // parsed error body.
        post("v1/geocode/forward", moshi.adapter(ForwardGeocodeRequest::class.java)
            .toJson(ForwardGeocodeRequest(null, "hu", null, "piac", null, telemetry))).use {
            assertEquals(401, it.code())
            assertEquals(401, errors.fromJson(it.body()!!.string())!!.statusCode)
        }
        // A lat that is a string instead of a number cannot be read, so the reverse endpoint
        // answers 400 with error bad_request.
        post("v1/geocode/reverse", """{"key":"stand-in","locale":"hu","lat":"north"}""").use {
            assertEquals(400, it.code())
            assertEquals("bad_request", errors.fromJson(it.body()!!.string())!!.error)
        }
    }
}
