/*
 * Exercises ContentManager's update cycle against a StubServer that has the update endpoints
 * registered. The cycle checks the update index, downloads the main database, compares the
 * installed file with the served one and loads it. Each test builds a fresh ContentManager through
 * reflection, so a new manager reads any recorded install state back from disk rather than finding
 * it in memory. The system property stubs.updates.modes selects the server's transfer mode, and it
 * is cleared after each test when the server is stopped. Other test classes reuse the companion
 * helpers to install the sample timetable and build a fresh manager.
 */
package hu.torsalor.menetrend.helpers.transit

import hu.torsalor.menetrend.App
import java.io.File
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.StubServer
import stubs.server.updates.UpdatesEndpoints

/** The timetable download through ContentManager against the stand-in update server (port 8765, R.string.api_server_url). */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ContentUpdateTest {

    /**
     * Null until startServer runs, so a test that never starts a server, such as the
     * unreachable-server case, leaves nothing for stopServer to stop.
     */
    private var server: StubServer? = null

    private fun startServer() {
        server = StubServer(StubServer.DEFAULT_PORT).also { UpdatesEndpoints.register(it); it.start() }
    }

    @After
    fun stopServer() {
        server?.let { stop(it) }
        // Clearing the property keeps a mode chosen in one test from reaching the next test's
        // server.
        System.clearProperty("stubs.updates.modes")
    }

    @Test
    fun downloadsTheTimetableInEachTransferModeAndLoadsIt() {
        startServer()
        // The file the server serves, named by the vegas.database system property; if that
        // property is unset, the !! throws a NullPointerException.
        val served = File(System.getProperty("vegas.database")!!)
        // Each mode runs the whole cycle from an empty install: the previous iteration's main.db
        // is deleted and a new manager is built, so the index check must report an update again.
        for (mode in listOf("4", "1", "0")) {
            System.setProperty("stubs.updates.modes", mode)
            File(App.getInstance().filesDir, "databases/main.db").delete()
            val manager = freshContentManager()
            manager.downloadUpdateIndex()
            val mainDb = manager.mainDatabase
            assertTrue(mainDb.isUpdateAvailable)
            val progress = mutableListOf<Int>()
            // Every progress report is collected, and only the last two are checked: 100, then -1
            // as the final value.
            manager.downloadUpdates { progress.add(it) }
            // The mode string is the assertion message, so a failure names the mode it happened
            // in.
            assertEquals(mode, 1, mainDb.installed_version.content_version)
            assertTrue(served.readBytes().contentEquals(manager.mainDatabaseFile.readBytes()))
            assertEquals(listOf(100, -1), progress.takeLast(2))
            assertFalse(mainDb.isUpdateAvailable)

            assertTrue(manager.ensureMainDatabaseLoaded())
            val database = App.getInstance().database
            assertNotNull(database.getStopForGtfsId(app.transit.id.StopId("demo", "S1")))
            // contentVersion is expected to be 3 here, while the installed record's
            // content_version is 1, so the two are different values.
            assertEquals(3, manager.contentVersion)

            // the next check reports the installed version: nothing more to get
            manager.downloadUpdateIndex()
            assertFalse(manager.isUpdatesAvailable)
        }
    }

    @Test
    fun anUnreachableServerFailsTheCheckWithAnIOException() {
        // No server is started, so the check cannot connect; the failure must surface as an
        // IOException and leave no update flagged.
        val manager = freshContentManager()
        try {
            manager.downloadUpdateIndex()
            fail()
        } catch (e: IOException) {
            assertFalse(manager.isUpdatesAvailable)
        }
    }

    @Test
    fun anInstalledVersionWhoseSizeDiffersFromTheFileIsNotTrusted() {
        startServer()
        val manager = freshContentManager()
        manager.downloadUpdateIndex()
        // A null progress callback must be accepted.
        manager.downloadUpdates(null)
        assertNotNull(manager.mainDatabase.installed_version)
        // A second fresh manager still sees the installed version, so the record persists on disk
        // and a new manager reads it back.
        assertNotNull(freshContentManager().mainDatabase.installed_version)

        // the file changed size behind the recorded state
        manager.mainDatabaseFile.appendBytes(ByteArray(1))
        val reloaded = freshContentManager()
        assertNull(reloaded.mainDatabase.installed_version)
        // freshContentManager also replaces the singleton, so getInstance returns the manager just
        // built.
        assertSame(reloaded, ContentManager.getInstance())
    }

    companion object {
        /** Stops the stand-in (on the default port) and waits until the port is free again for the next test. */
        fun stop(server: StubServer) {
            server.stop()
            // Polls for up to five seconds. Each round tries to bind the port on loopback itself;
            // success means the port is free, and a BindException means the old socket still holds
            // it, so it waits 20 ms and tries again.
            val end = System.currentTimeMillis() + 5000
            while (System.currentTimeMillis() < end) {
                try {
                    java.net.ServerSocket(StubServer.DEFAULT_PORT, 0, java.net.InetAddress.getByName("127.0.0.1")).close()
                    return
                } catch (e: java.net.BindException) {
                    Thread.sleep(20)
                }
            }
        }

        /** Installs the sample timetable where the app keeps it. */
        fun installSampleTimetable(): File {
            // Creates the databases directory if needed and overwrites any main.db already there.
            val file = File(App.getInstance().filesDir, "databases/main.db")
            file.parentFile!!.mkdirs()
            File(System.getProperty("vegas.database")!!).copyTo(file, true)
            return file
        }

        /** A ContentManager over this test's files (the singleton outlives one test's application). */
        fun freshContentManager(): ContentManager {
            // The constructor is not public, so reflection makes a new instance and stores it in
            // SingletonHolder, replacing whatever a previous test left.
            val constructor = ContentManager::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            ContentManager.SingletonHolder.instance = constructor.newInstance()
            return ContentManager.getInstance()
        }
    }
}
