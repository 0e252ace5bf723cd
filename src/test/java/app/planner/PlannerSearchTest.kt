/*
 * Tests route searches as the planner's data sources run them. setUp loads the native engine and a
 * sample timetable in the Budapest zone and makes the result the App's database. search() builds
 * an offline or online PathSearch whose callbacks go into a Recorder. Online tests start their own
 * StubServer and build a TransitApiImpl first, since that sets the client the online planner uses.
 * Other tests check status messages for result codes, reuse of the engine's time-window graphs,
 * and RoutePlannerState saving and restoring through a Bundle.
 */
package app.planner

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.os.Bundle
import app.directions.model.TripTimeType
import app.main.listeners.Screen
import app.model.CurrentLocation
import app.model.InvalidPlace
import app.planner.api.PathSearch
import app.planner.api.TransitApiImpl
import app.planner.master.RoutePlannerState
import app.transit.id.StopId
import app.transit.util.createPathSearch
import app.transit.util.getSearchStatusMessage
import hu.torsalor.menetrend.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer
import stubs.server.transit.TransitEndpoints
import transit.impl.bplanner.model.BplannerPathInfo
import transit.impl.vegas.Database
import transit.impl.vegas.Native
import transit.impl.vegas.model.NativePathInfo
import transit.model.PathInfo
import transit.model.Place
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime

/** The planner's searches as its data sources run them: offline through the engine, online through the stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlannerSearchTest {

    private lateinit var db: Database
    private var server: StubServer? = null
    /**
     * The default zone is saved here, changed in setUp and restored in tearDown.
     */
    private val zone = java.util.TimeZone.getDefault()

    /** 2026-03-18 is a Wednesday. */
    private fun at(hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, 18, hour, minute, 0, 0, ZoneId.of("Europe/Budapest")).toEpochSecond()

    /** Collects what a search reports, as OfflineDataSource/OnlineDataSource receive it. */
    class Recorder : PathSearch.SearchCallback {
        // Counts starts, keeps every path and stores the final code; onSearchResult returns true
        // for every path.
        var started = 0
        val paths = ArrayList<PathInfo>()
        var finished: Int? = null
        override fun onSearchStarted(pathsearch: PathSearch) { started++ }
        override fun onSearchResult(pathsearch: PathSearch, pathinfo: PathInfo): Boolean { paths.add(pathinfo); return true }
        override fun onSearchFinished(pathsearch: PathSearch, resultCode: Int) { finished = resultCode }
    }

    @Before
    fun setUp() {
        // The zone is set before the engine loads, so the at() times and the timetable's local
        // times agree.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Budapest"))
        val app = RuntimeEnvironment.getApplication()
        Native.initialize(app, "Europe/Budapest")
        val file = ContentUpdateTest.installSampleTimetable()
        db = Database(Native.loadDatabaseImpl(file.absolutePath, null, "demo"))
        // Later searches take their timetable from the App's database.
        App.getInstance().database = db
    }

    @After
    fun tearDown() {
        server?.stop()
        java.util.TimeZone.setDefault(zone)
    }

    private fun stop(key: String): Place = db.getStopForGtfsId(StopId("demo", key))!!

    private fun search(online: Boolean, time: Long, arriveBy: Boolean, from: Place, to: Place): Recorder {
        val recorder = Recorder()
        val search = createPathSearch(recorder, online)
        // The planner's default preferences, as the data sources load them.
        search.onProgress(600, 5.0f, 120, false)
        search.search(time, arriveBy, from, to, 3)
        return recorder
    }

    @Test
    fun offlineSearchListsJourneysFromTheEngine() {
        val r = search(false, at(7, 55), false, stop("S1"), stop("S10"))
        assertEquals(1, r.started)
        assertTrue(r.paths.isNotEmpty())
        // at() gives epoch seconds, while path times are in milliseconds, hence the * 1000.
        assertTrue(r.paths.all { it is NativePathInfo && it.startTime >= at(7, 55) * 1000 && it.endTime > it.startTime })
        // The code it finishes with is the number of paths delivered.
        assertEquals(r.paths.size, r.finished)
    }

    @Test
    fun onlineSearchListsJourneysFromTheTransitApi() {
        // The server goes into the field so tearDown stops it even if an assertion fails.
        val s = StubServer(0)
        server = s
        TransitEndpoints.register(s)
        s.start()
        // As RealtimeProviderFactory wires it; this sets the client the online planner uses.
        TransitApiImpl(db, setOf("demo"), "http://127.0.0.1:${s.port()}/ws/otp/api/where/",
            "stand-in", "2.19.1.8893", true, false, 200, 360, null)
        val r = search(true, at(8, 0), false, stop("S1"), stop("S9"))
        assertTrue(r.paths.isNotEmpty())
        // Online paths come back as BplannerPathInfo and finish with code 0, whereas offline
        // searches finish with their path count.
        assertTrue(r.paths.all { it is BplannerPathInfo && it.startTime >= at(8, 0) * 1000 })
        assertEquals(0, r.finished)

        // Invalid endpoints never reach the server and give their own codes.
        assertEquals(16, search(true, at(8, 0), false, stop("S1"), InvalidPlace.instance).finished)
        assertEquals(15, search(true, at(8, 0), false, InvalidPlace.instance, stop("S1")).finished)
        assertEquals(17, search(true, at(8, 0), false, InvalidPlace.instance, InvalidPlace.instance).finished)
    }

    @Test
    fun statusMessagesFollowTheSearchCodes() {
        val res = RuntimeEnvironment.getApplication().resources
        // No stop lies within walking distance of a place far out of town: no paths, code 0.
        val none = search(false, at(8, 0), false, stop("S1"), app.model.SimplePlace(48.5, 22.5, "Far away", null))
        assertTrue(none.paths.isEmpty())
        // An offline search that finds nothing finishes with 0 paths, so the code is 0.
        assertEquals("No journeys found between these places at this time.", getSearchStatusMessage(res, none.finished!!))
        assertEquals("The destination is not a valid place.", getSearchStatusMessage(res, 16))
        assertEquals("The starting point is not a valid place.", getSearchStatusMessage(res, 10))
        assertEquals("Neither the starting point nor the destination is a valid place.", getSearchStatusMessage(res, 17))
        assertEquals("No service runs at this time.", getSearchStatusMessage(res, 20))
        assertEquals("The trip planner did not answer.", getSearchStatusMessage(res, 101))
        assertEquals("The trip planner could not plan this journey.", getSearchStatusMessage(res, 100))
    }

    @Test
    fun timeWindowGraphsAreReusedWithinAnHourAndArriveByEndsAtTheTime() {
        // Clears the engine's cached windows so the counts below start from zero.
        db.graphs.clear()
        search(false, at(8, 0), false, stop("S1"), stop("S10"))
        search(false, at(8, 45), false, stop("S1"), stop("S10"))
        // The 8:45 search falls within an hour of the 8:00 window, so only one window exists and
        // it starts at 8:00.
        assertEquals(1, db.graphs.size)
        assertEquals(at(8, 0), db.graphs[0].startTime)
        // Over an hour later a new window is built.
        search(false, at(9, 30), false, stop("S1"), stop("S10"))
        assertEquals(2, db.graphs.size)
        // Arriving by 12:00 reuses the 8:00 window, which runs past 12:00; paths end by then.
        val r = search(false, at(12, 0), true, stop("S1"), stop("S10"))
        assertEquals(2, db.graphs.size)
        assertTrue(r.paths.isNotEmpty() && r.paths.all { it.endTime <= at(12, 0) * 1000 })
        // Arriving by 16:00: a new window covers the five hours before.
        search(false, at(16, 0), true, stop("S1"), stop("S10"))
        // The third window starts at 11:00, five hours before the 16:00 arrival.
        assertEquals(at(11, 0), db.graphs[2].startTime)
    }

    @Test
    fun plannerStateFollowsTheScreenAndSurvivesSaving() {
        // A Directions screen carrying a time makes the state arrive-by at that time. With no
        // destination given, it gets InvalidPlace.instance.
        val arrive = RoutePlannerState(Screen.Directions(stop("S1"), null, null, 1_000_000L), null)
        assertEquals(TripTimeType.ARRIVE_BY, arrive.startTimeMode)
        assertEquals(1_000_000L, arrive.startTime)
        assertTrue(arrive.destination === InvalidPlace.instance)
        // Without a saved Bundle or a time, the state starts from the current location, departs
        // now and shows the intro.
        val now = RoutePlannerState(Screen.Directions(), null)
        assertTrue(now.source === CurrentLocation.instance)
        assertEquals(TripTimeType.DEPART_NOW, now.startTimeMode)
        assertEquals(RoutePlannerState.SearchState.INTRO, now.searchState)

        arrive.setStartTimeMode(TripTimeType.DEPART_AT, 2_000_000L)
        arrive.searchState = RoutePlannerState.SearchState.FINISHED
        val saved = Bundle()
        arrive.saveTo(saved)
        // The restored state takes the screen's defaults, but every field saved above overrides
        // them.
        val restored = RoutePlannerState(Screen.Directions(), saved)
        assertEquals(TripTimeType.DEPART_AT, restored.startTimeMode)
        assertEquals(2_000_000L, restored.startTime)
        assertEquals(RoutePlannerState.SearchState.FINISHED, restored.searchState)
        // Checks the restored source by name, not by identity.
        assertEquals(stop("S1").name, restored.source.name)
    }
}
