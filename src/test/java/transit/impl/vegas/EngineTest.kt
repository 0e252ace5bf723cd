/*
 * Opens the sample timetable through the Native bridge and checks departure lists, a one-transfer
 * journey search, the file header read without the engine, and accent-insensitive matching. Every
 * test calls open() first. It initializes Native with the Budapest zone, fails on a reported load
 * error, installs the sample file and wraps the returned handle in a Database. at() turns a March
 * 2026 wall-clock time in that zone into epoch seconds, which the departure queries are given.
 */
package transit.impl.vegas

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import app.impl.vegas.DatabaseInfoReader
import app.impl.vegas.RouteSearch
import app.planner.api.PathSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import transit.impl.vegas.model.NativePathInfo
import transit.impl.vegas.model.NativePathSegment
import transit.impl.vegas.model.NativePlace
import transit.impl.vegas.model.NativeStop
import transit.model.PathInfo
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime

/** The offline engine's stand-in over the sample timetable (stubs/data), as the app opens it. */
@RunWith(RobolectricTestRunner::class)
class EngineTest {

    private val zone = ZoneId.of("Europe/Budapest")

    /** 2026-03-18 is a Wednesday. */
    private fun at(day: Int, hour: Int, minute: Int) =
        ZonedDateTime.of(2026, 3, day, hour, minute, 0, 0, zone).toEpochSecond()

    private fun open(): Database {
        val app = RuntimeEnvironment.getApplication()
        Native.initialize(app, "Europe/Budapest")
        assertFalse(Native.getLoadError().toString(), Native.hasLoadError())
        val file = ContentUpdateTest.installSampleTimetable()
        // The feed id "demo" matches the one the stop ids in these tests use, and a zero handle is
        // taken as a failed load.
        val handle = Native.loadDatabaseImpl(file.absolutePath, null, "demo")
        assertTrue(handle != 0L)
        return Database(handle)
    }

    @Test
    fun departuresAtAStopComeInTimeOrderAcrossRoutesAndPastMidnight() {
        val db = open()
        val stop = db.getStopForGtfsId(app.transit.id.StopId("demo", "S1"))!!
        val holder = db.getDepartures(intArrayOf(stop.nativeId), null, at(18, 7, 58).toInt(), 3600, 5, 600, 2, true, false)!!
        val times = holder.stopTimes.map { ZonedDateTime.ofInstant(java.time.Instant.ofEpochSecond(it.departureTime), zone).toLocalTime().toString() }
        // Asked at 07:58, the list starts with 07:50, one departure before the query time, so
        // currentIndex 1 points at the first 08:00.
        assertEquals(listOf("07:50", "08:00", "08:00", "08:10", "08:15", "08:20"), times)
        assertEquals(1, holder.currentIndex)
        assertEquals(setOf("1", "2"), holder.stopTimes.map { it.routeLine.route.shortName }.toSet())

        // The 24:30 night bus of Wednesday reaches Kórház at 00:44 on Thursday.
        val night = db.getDepartures(intArrayOf(9), null, at(19, 0, 30).toInt(), 3600, 5, 0, 0, false, false)!!
        assertEquals(1, night.stopTimes.size)
        assertEquals(at(19, 0, 44), night.stopTimes[0].departureTime)
        // The query falls on the 19th, yet the trip's service date is the 18th, so after midnight
        // the previous service day's trips are found.
        assertEquals("20260318", night.stopTimes[0].trip!!.serviceDate)

        // The header the app reads without the engine agrees with the engine's own answer.
        val header = DatabaseInfoReader.readDatabaseInfo(File(RuntimeEnvironment.getApplication().filesDir, "databases/main.db"))
        val info = db.getDatabaseInfo()
        // Four header fields are checked against fixed values of the sample file, then six are
        // compared with getDatabaseInfo's answer.
        assertEquals(listOf(3, 5, 20260101, 20271231), listOf(header.indexCount, header.tableCount, header.rowCount, header.pageSize))
        assertEquals(listOf(header.schemaVersion, header.indexCount, header.createdTimestamp, header.rowCount, header.pageSize, header.flags),
            listOf(info.schemaVersion, info.indexCount, info.createdTimestamp, info.rowCount, info.pageSize, info.flags))

        // Route 15 runs on weekdays only.
        val weekend = db.getDepartures(intArrayOf(12), intArrayOf(9, 10), at(21, 12, 0).toInt(), 86400, 50, 0, 0, false, false)!!
        // The 21st is a Saturday, three days after the Wednesday noted at at().
        assertEquals(0, weekend.stopTimes.size)
    }

    @Test
    fun finderReturnsAOneTransferJourneyBetweenStopsOnDifferentRoutes() {
        val db = open()
        val from = db.getStop(9)
        val to = db.getStop(11)
        val results = ArrayList<NativePathInfo>()
        val search = RouteSearch(db, object : PathSearch.SearchCallback {
            override fun onSearchStarted(pathsearch: PathSearch) {}
            // Collects every result; the Boolean returned is add's, which is true for an
            // ArrayList.
            override fun onSearchResult(pathsearch: PathSearch, pathinfo: PathInfo): Boolean = results.add(pathinfo as NativePathInfo)
            override fun onSearchFinished(pathsearch: PathSearch, resultCode: Int) {}
        })
        search.onProgress(1, 1.3f, 60, false)
        val start = at(18, 8, 0)
        search.search(start, false, NativePlace(from.latitude, from.longitude, "A", null), NativePlace(to.latitude, to.longitude, "B", null), 3)

        assertTrue(results.isNotEmpty())
        for (path in results) {
            val rides = path.segments.filterIsInstance<NativePathSegment.Transit>()
            assertEquals(2, rides.size)
            assertTrue(rides[0].routeLine.route.nativeId != rides[1].routeLine.route.nativeId)
            assertEquals("Kórház", (rides[0].steps.first().place as NativeStop).name)
            assertEquals("Széchenyi utca", (rides[1].steps.last().place as NativeStop).name)
            // Path times are compared with start * 1000, so they are in milliseconds while at()
            // gives seconds.
            assertTrue(path.startTime >= start * 1000 && rides[0].endTime <= rides[1].startTime && rides[1].endTime <= path.endTime)
        }
        // Results must already come in order of arrival time.
        assertEquals(results.map { it.endTime }.sorted(), results.map { it.endTime })
    }

    @Test
    fun accentsAndCaseAreIgnoredInTextSearch() {
        val db = open()
        assertEquals(0, Native.accentedIndexOfImpl("Széchenyi utca", "SZECHENYI", 0))
        // "útca" matches "utca" at index 5 with its accent ignored; the next line starts at 6,
        // past that match, and so gets -1.
        assertEquals(5, Native.accentedIndexOfImpl("Piac utca", "útca", 0))
        assertEquals(-1, Native.accentedIndexOfImpl("Piac utca", "utca", 6))
        assertEquals(-1, Native.accentedIndexOfImpl(null, "a", 0))
        assertTrue(Native.accentInsensitiveContains("Nagyerdő", "erdo"))
        assertTrue(Native.accentInsensitiveContains("KÓRHÁZ", "korház"))
        // The pattern is longer than the name, so there is no match.
        assertFalse(Native.accentInsensitiveContains("Kórház", "korhazak"))
        // The accent-stripped query "fotér" finds three stops named Főtér.
        assertEquals(listOf("Főtér", "Főtér", "Főtér"), db.searchStops("fotér", true).map { it.name })
    }
}
