/*
 * Calls TripPlanService, a Retrofit interface, against a StubServer filled by WalkBikeEndpoints,
 * with a new server for each test. service() builds the client from the bundled
 * transit_api_config: it takes the simple_trip_plans extension's base URL, moves it to the test
 * server's port, and uses an OkHttp interceptor to append the key (unless withKey is false) and
 * version=1 to every request. Responses are parsed with the app's Gson from GsonHolder and awaited
 * inside runBlocking. The tests cover walk and bike summaries, bike details with steps, and the
 * error shapes.
 */
package app.tripplan.api

import com.google.gson.Gson
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import hu.torsalor.menetrend.debrecen.R
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubs.server.StubServer
import stubs.server.walkbike.WalkBikeEndpoints

@RunWith(RobolectricTestRunner::class)
class WalkBikeTripPlanTest {

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // The port passed here is 0; the port actually used is read back through port() when the
        // base URL is built.
        server = StubServer(0)
        WalkBikeEndpoints.register(server)
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * The service as TripPlanServiceFactory builds it, on the bundled config's base URL moved to the
     * test server's port. The factory itself is not in the build (its ApiKeyInterceptor reads App), so
     * the key parameter that interceptor adds is added here.
     */
    private fun service(withKey: Boolean = true): TripPlanService {
        val raw = RuntimeEnvironment.getApplication().resources.openRawResource(R.raw.transit_api_config)
        val extension = JSONObject(raw.bufferedReader().readText())
            .getJSONObject("extensions").getJSONObject("simple_trip_plans")
        // Only the exact text ":8765/" is replaced. A config URL on another port, or without the
        // trailing slash, would keep its original host and port.
        val baseUrl = extension.getString("api_server_url").replace(":8765/", ":${server.port()}/")
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = request.url().newBuilder()
            // Leaving the key out is how the 401 path at the end of the error test is reached.
            if (withKey) url.addQueryParameter("key", extension.getString("api_key"))
            // The version parameter is always added after the key, so every request ends with
            // version=1.
            chain.proceed(request.newBuilder().url(url.addQueryParameter("version", "1").build()).build())
        }.build()
        return Retrofit.Builder().client(client).baseUrl(baseUrl)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonHolder.gson.value as Gson))
            .build().create(TripPlanService::class.java)
    }

    /**
     * Every summary starts at the same origin and asks for both modes, so only the destination
     * differs between calls.
     */
    private fun summary(to: String) = runBlocking {
        service().fetchSummary("WALK|BICYCLE", "47.5200,21.6280", to, null, "balanced", true).await()
    }

    @Test
    fun walkAndBikeSummariesGrowWithDistanceAndBikeIsFaster() {
        val near = summary("47.5330,21.6240")
        val far = summary("47.5500,21.6500")
        assertTrue(near.success)
        for (result in listOf(near, far)) {
            val walk = result.findWalk()!!
            val bike = result.findBike()!!
            assertNull(walk.error)
            // Same route length order for both, but the bike is quicker.
            assertTrue(bike.duration < walk.duration)
            // Arrival equals departure plus duration × 1000, so duration is in seconds and the
            // times are in milliseconds. For example, 1,200 s of walking moves arrival 1,200,000
            // ms later.
            assertEquals(walk.departureTime + walk.duration * 1000L, walk.arrivalTime)
            // The gson-fire hook has decoded the polyline: it runs from the start to the end point.
            val line = walk.geometry.lineString.coordinates()
            assertEquals(47.52, line.first().latitude(), 1e-5)
            assertEquals(21.628, line.first().longitude(), 1e-5)
            // The decoded line holds exactly as many points as geometry.length reports.
            assertEquals(walk.geometry.length, line.size)
        }
        // Straight line 1.47 km from the station to the main square; a walk is longer than that.
        assertTrue(near.findWalk()!!.distance in 1500..2500)
        assertTrue(far.findWalk()!!.distance > near.findWalk()!!.distance)
        assertTrue(far.findWalk()!!.duration > near.findWalk()!!.duration)
        assertTrue(far.findBike()!!.duration > near.findBike()!!.duration)
        // The far bike route must end at the far destination's latitude, 47.55.
        assertEquals(47.55, far.findBike()!!.geometry.lineString.coordinates().last().latitude(), 1e-5)
    }

    @Test
    fun detailsGiveOneLegWithStepsForTheChosenMode() {
        val details = runBlocking {
            // The destination uses the "name::lat,lon" form. The leg has to end at that point's
            // longitude, 21.622, which is checked below.
            service().fetchDetails("BICYCLE", "47.5200,21.6280", "Egyetem::47.5500,21.6220", "safe", "hu").await()
        }
        assertTrue(details.success)
        val itinerary = details.result.itinerary
        val leg = itinerary.legs.single()
        assertTrue(leg.isBike)
        // A bike-only itinerary counts its whole distance as biked and none as walked.
        assertEquals(itinerary.distance, itinerary.distanceBiked, 0.0)
        assertEquals(0.0, itinerary.distanceWalked, 0.0)
        val steps = leg.steps
        assertEquals("DEPART", steps.first().instructionIcon)
        assertEquals("ARRIVE", steps.last().instructionIcon)
        assertEquals(47.55, steps.last().latitude, 1e-9)
        // The steps' distances add up to the leg.
        assertEquals(leg.distance, steps.sumOf { it.upcomingDistance }, 0.2)
        // West first, then north: a right turn.
        assertEquals("RIGHT", steps[1].instructionIcon)
        assertEquals(21.622, leg.geometry.lineString.coordinates().last().longitude(), 1e-5)
    }

    @Test
    fun badCoordinatesComeBackAsPlannerErrorsAndAMissingKeyAsAnHttpError() {
        val details = runBlocking {
            // "nowhere" cannot be read as coordinates. The planner answers with success false, no
            // itinerary, and "to" listed as missing.
            service().fetchDetails("WALK", "47.52,21.628", "nowhere", null, "hu").await()
        }
        assertFalse(details.success)
        assertNull(details.result.itinerary)
        assertEquals(listOf("to"), details.result.error.missing)

        val summary = runBlocking {
            // An empty origin marks "from" as missing on the walk result, and it gives the bike
            // result an error too.
            service().fetchSummary("WALK|BICYCLE", "", "47.53,21.62", null, "balanced", true).await()
        }
        assertFalse(summary.success)
        assertEquals(listOf("from"), summary.findWalk()!!.error.missing)
        assertNotNull(summary.findBike()!!.error)

        try {
            // Without the key the server answers 401 and await throws HttpException. fail makes
            // the test break if the call returns normally instead.
            runBlocking { service(withKey = false).fetchSummary("WALK", "47.52,21.628", "47.53,21.62", null, null, true).await() }
            fail("a request without a key must fail")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
    }
}
