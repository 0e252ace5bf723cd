/*
 * Exercises the disruption client end to end under Robolectric: a stub HTTP server loaded with the
 * alerts endpoints answers real requests made through ApiManager and through DetailsViewModel's
 * LiveData. Every test instance builds and starts its own server, and stop runs after each test so
 * the port is free for the next one. The server listens on StubServer.DEFAULT_PORT rather than a
 * free port, because the client takes its address from its own configuration, not from the test.
 */
package app.alerts

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.alerts.model.RouteVariantId
import app.disruption.details.DetailsViewModel
import app.result.Result
import app.transit.id.RouteId
import hu.torsalor.menetrend.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import stubs.server.alerts.AlertsEndpoints

/**
 * The disruption screens' requests through AlertsApi (base URL and api key from the bundled
 * alerts_config, locale from the interceptor) against the alerts stand-in on the port that config
 * names. Pending until App, ConfigManager and Logger are in the build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AlertsClientTest {

    /**
     * The endpoints are registered before start, so they exist before any request can arrive.
     */
    private val server = StubServer(StubServer.DEFAULT_PORT).also { AlertsEndpoints.register(it) }.start()

    @After
    fun stop() = server.stop()

    /**
     * Polls until the LiveData leaves Result.Idle or ten seconds pass, idling the main looper each
     * round so that values posted to it get delivered; after a timeout the still-idle value is
     * returned, and the caller's cast to Success or Failure then fails.
     */
    private fun <T> MutableLiveData<Result<T>>.awaitResult(): Result<T> {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (value is Result.Idle && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            looper.idle()
        }
        return value!!
    }

    @Test
    fun overviewFetchReadsTheDisruptedVariantsOfTheFeeds() {
        val result = runBlocking { ApiManager.performApiRequest(Dispatchers.IO, OverviewFetch(listOf("demo"))) }
        val overview = (result as ApiResult.Success).value
        // The same five variants, in the same order, as the raw overview endpoint returns in
        // AlertsStandInTest.
        assertEquals(listOf("10", "1", "2", "3", "5"), overview.variants.map { it.variantId.variantId })
        // the interceptor's locale (R.string.locale_id) picks the status names
        assertEquals("No service", overview.variants[0].segments[0].serviceStatus.name)
    }

    @Test
    fun detailsViewModelLoadsTheVariantOrTheServersError() {
        // Variant 1 of R1 has five stops in two segments that share stop index 2; the second
        // segment has severity 2.
        val details = DetailsViewModel(RouteVariantId(RouteId("demo", "R1"), "1")).details.awaitResult()
        val variant = (details as Result.Success).value
        assertEquals(listOf("S1", "S8", "S3", "S6", "S10"), variant.stops.map { it.stopId.entityId })
        assertEquals(listOf(0 to 2, 2 to 4), variant.segments.map { it.firstStopIndex to it.lastStopIndex })
        assertEquals(2, variant.segments[1].status.severity)

        // The server answers an unknown variant id with 404, and the view model passes the API's
        // ErrorResponseHttpFailure through as the Failure's error, status code included.
        val unknown = DetailsViewModel(RouteVariantId(RouteId("demo", "R1"), "99")).details.awaitResult()
        val error = (unknown as Result.Failure).error
        assertTrue(error is ApiResult.Failure.HttpFailure.ErrorResponseHttpFailure)
        assertEquals(404, (error as ApiResult.Failure.HttpFailure.ErrorResponseHttpFailure).errorResponse.statusCode)
    }
}
