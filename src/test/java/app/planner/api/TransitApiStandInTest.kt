/*
 * Tests TransitApiImpl against a local StubServer that serves the transit API, with a sample
 * timetable loaded into the native engine. Realtime departures are checked against the offline
 * timetable to see that they are shifted only by the server's delays. CompositeTransitApi is
 * checked for merging realtime and offline departures in time order. Other tests cover route
 * plans, schedules, trip details, alerts, vehicle positions, and the error codes the raw client
 * returns.
 */
package app.planner.api

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import app.api.TransitApi.Response
import app.transit.id.StopId
import app.transit.id.RouteId
import app.trip.match.AreaFilter
import app.trip.match.MultiStopFilter
import app.trip.match.RouteTripFilter
import app.trip.match.StopRouteFilter
import app.trip.match.TimeWindowFilter
import app.trip.result.AlertsResult
import app.trip.result.PathResult
import app.trip.result.ScheduleResult
import app.trip.result.VehicleListResult
import java.util.Date
import app.trip.match.PlanRequest
import app.trip.result.PathListResult
import app.trip.result.RealtimeResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import stubs.server.transit.TransitEndpoints
import transit.impl.bplanner.model.BplannerPathInfo
import transit.impl.bplanner.model.BplannerPathSegment
import transit.impl.bplanner.model2.responses.data.ArrivalsAndDeparturesData
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime

/** The app's realtime transit client, wired as RealtimeProviderFactory wires it, against the stand-in API. */
@RunWith(RobolectricTestRunner::class)
class TransitApiStandInTest {

    private lateinit var server: StubServer
    private lateinit var db: Database
    private lateinit var api: TransitApiImpl

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toEpochSecond()

    /**
     * Saved before setUp changes the default zone; tearDown restores it.
     */
    private val zone = java.util.TimeZone.getDefault()

    @Before
    fun setUp() {
        // The app runs in the timetable's zone (App sets it at start); plan-trip sends local date and time.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        // A new server on a free port for each test; the client's base URL is built from that
        // port.
        server = StubServer(0)
        TransitEndpoints.register(server)
        server.start()
        val app = RuntimeEnvironment.getApplication()
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        db = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        // As RealtimeProviderFactory builds it from the bundled transit_api_config.
        api = TransitApiImpl(db, setOf("demo"), "http://127.0.0.1:${server.port()}/" + "ws/otp/api/where/",
            "stand-in", "2.19.1.8893", true, false, 200, 360, null)
    }

    @After
    fun tearDown() {
        server.stop()
        java.util.TimeZone.setDefault(zone)
    }

    private fun stop(key: String) = db.getStopForGtfsId(StopId("demo", key))!!

    @Test
    fun arrivalsComeWithRealtimeDelaysInTimeOrder() {
        // Epoch seconds as an Int, the form RequestTimeWindow takes.
        val base = at(8, 0).toInt()
        // By the assertions in the next test, 8 is the forward count and 2 the backward count of
        // departures.
        val filter = MultiStopFilter(listOf(StopId("demo", "S1")), null, RequestTimeWindow(base, 3600, 8, 600, 2, false), false)
        val transit = CompositeTransitApi(listOf<TransitApi>(api))
        assertTrue(transit.canProcess(filter))
        val realtime = transit.process(filter) as RealtimeResult
        val times = realtime.departures.map { it.timestamp }
        // The 8 forward and up to 2 backward departures give at least 6.
        assertTrue(times.size >= 6)
        assertEquals(times.sorted(), times)
        assertTrue(realtime.departures.all { it.isRealtime })
        assertTrue(realtime.alerts.any { it.id == "demo_A1" })

        // The offline timetable for the same stop and hour: every realtime departure is a
        // scheduled one of its route moved by the stand-in's delay (-30 s .. +4 min), not all by 0.
        val wide = MultiStopFilter(listOf(StopId("demo", "S1")), null, RequestTimeWindow(base, 7200, 40, 1200, 10, false), false)
        val offline = LocalTransitApi(db).process(wide) as RealtimeResult
        val scheduled = offline.departures.map { it.routeLine.route.shortName to it.timestamp }
        for (d in realtime.departures) {
            // Passes the departure's text as the message, so a failure names the departure that
            // had no match.
            assertTrue(d.toString(), scheduled.any { (route, t) -> route == d.routeLine.route.shortName && d.timestamp - t in -30..240 })
        }
        // At least one realtime time differs from every scheduled time, so some delay was applied.
        assertFalse(scheduled.map { it.second }.containsAll(times))
    }

    @Test
    fun compositeMergesRealtimeAndOfflineDeparturesInTimeOrder() {
        val base = at(8, 0).toInt()
        val filter = MultiStopFilter(listOf(StopId("demo", "S1")), null, RequestTimeWindow(base, 3600, 6, 600, 2, false), false)
        // Offline departures for the same feed, merged with the realtime ones below.
        val offline = FilteredLocalTransitApi(db, setOf("demo"), 200, 360)
        val merged = CompositeTransitApi(listOf(api, offline)).process(filter) as RealtimeResult
        val times = merged.departures.map { it.timestamp }
        assertEquals(times.sorted(), times)
        // At most backwardCount before the base time and exactly forwardCount from it on.
        assertTrue(times.count { it < base } <= 2)
        assertEquals(6, times.count { it >= base })
        // Both sources reach the merged list, one realtime and one not.
        assertTrue(merged.departures.any { it.isRealtime } && merged.departures.any { !it.isRealtime })
    }

    @Test
    fun aBoardBeforeServiceStartsAndAnUnknownStopGiveNoError() {
        // At 03:00 with a half-hour window the first departures lie beyond it.
        val early = RequestTimeWindow(at(3, 0).toInt(), 1800, 4, 600, 2, false)
        val realtime = api.process(MultiStopFilter(listOf(StopId("demo", "S1")), null, early, false)) as RealtimeResult
        // all is true on an empty list, so this also holds when no departure falls in the window;
        // the point is that no error is raised.
        assertTrue(realtime.departures.all { it.timestamp >= at(3, 0) })
        val schedule = api.process(StopRouteFilter(StopId("demo", "S1"), listOf(RouteId("demo", "R1")), early, false)) as ScheduleResult
        assertTrue(schedule.departures.all { it.timestamp >= at(3, 0) })

        val window = RequestTimeWindow(at(8, 0).toInt(), 3600, 5, 600, 2, false)
        // A stop the timetable lacks yields an empty schedule rather than an exception.
        val unknown = LocalTransitApi(db).process(StopRouteFilter(StopId("demo", "S99"), listOf(RouteId("demo", "R1")), window, false)) as ScheduleResult
        assertEquals(0, unknown.departures.size)
    }

    @Test
    fun planTripReturnsDirectAndOneTransferJourneys() {
        val config = TripPlanConfig(1000, 1.3f, 2, false)
        val direct = api.handleRoutePlan(PlanRequest(stop("S1"), stop("S10"), at(8, 0), 0, 0, false, config)) as PathListResult
        assertTrue(direct.paths.isNotEmpty())
        val first = direct.paths[0] as BplannerPathInfo
        assertTrue(first.startTime >= at(8, 0) * 1000)
        // S1 to S10 is served by one trip, so the first path has exactly one trip segment.
        assertEquals(1, first.segments.count { it is BplannerPathSegment.TripSegment })

        val transfer = api.handleRoutePlan(PlanRequest(stop("S1"), stop("S9"), at(8, 0), 0, 0, false, config)) as PathListResult
        val path = transfer.paths[0] as BplannerPathInfo
        // S1 to S9 needs two trips, one transfer between them.
        assertEquals(2, path.segments.count { it is BplannerPathSegment.TripSegment })
        assertTrue(path.endTime > path.startTime)
    }

    @Test
    fun scheduleTripDetailsAlertsAndVehiclesParseThroughTheClient() {
        val window = RequestTimeWindow(at(8, 0).toInt(), 3600, 5, 600, 2, false)
        val schedule = api.process(StopRouteFilter(StopId("demo", "S1"), listOf(RouteId("demo", "R1")), window, false)) as ScheduleResult
        val times = schedule.departures.map { it.timestamp }
        assertTrue(times.isNotEmpty())
        assertEquals(times.sorted(), times)
        assertTrue(schedule.departures.all { it.routeLine.route.shortName == "1" })

        // The first departure at or after 8:00; its trip is required for the details request.
        val trip = schedule.departures.first { it.timestamp >= at(8, 0) }.trip!!
        val details = api.process(RouteTripFilter(RouteId("demo", "R1"), trip, null)) as PathResult
        assertEquals(5, (details.path as BplannerPathInfo).segments[0].steps.size)

        // Date takes milliseconds, hence the * 1000 on both bounds.
        val alerts = api.process(TimeWindowFilter(Date(at(8, 0) * 1000), Date(at(9, 0) * 1000), null)) as AlertsResult
        assertEquals(setOf("demo_A1", "demo_A2"), alerts.alerts.map { it.id }.toSet())

        // Positions asked again within the same 10 seconds are not modified.
        val since = System.currentTimeMillis()
        val vehicles = api.process(AreaFilter(47.5, 21.6, 47.56, 21.65, since)) as VehicleListResult
        // since is the current time, so the server answers "not modified" with an empty vehicle
        // list.
        assertTrue(vehicles.notModified && vehicles.vehicles.isEmpty())
    }

    @Test
    fun errorsReachTheClientAsCodes() {
        val client = api.apiClient
        // buildUrl returns the endpoint with its query already started, so further parameters are
        // appended with &.
        val url = client.buildUrl("arrivals-and-departures-for-stop.json") + "&time=${at(8, 0)}"
        // An unknown stop: the body's code 404 overrides HTTP 200.
        val unknown = client.request(ArrivalsAndDeparturesData::class.java, client.buildRequest("$url&stopId=demo_S99", null))
        assertEquals(404, (unknown as Response.Error).code)
        // A value the server cannot read: HTTP 500 without a JSON body.
        val broken = client.request(ArrivalsAndDeparturesData::class.java, client.buildRequest("$url&stopId=demo_S1&limit=x", null))
        assertEquals(500, (broken as Response.Error).code)
        // A missing parameter.
        val missing = client.request(ArrivalsAndDeparturesData::class.java, client.buildRequest(url, null))
        assertEquals(400, (missing as Response.Error).code)
        // Nothing listens: the client's own network error.
        val port = server.port()
        server.stop()
        val offline = client.request(ArrivalsAndDeparturesData::class.java,
            client.buildRequest("http://127.0.0.1:$port/ws/otp/api/where/arrivals-and-departures-for-stop.json?key=k&stopId=demo_S1", null))
        assertEquals(444, (offline as Response.Error).code)
        // Replaces the stopped server with a new, unstarted one, which tearDown then stops.
        server = StubServer(0)
    }
}
