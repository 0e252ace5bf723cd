package hu.torsalor.menetrend.ui.secondary.updates

import app.push.NotificationChannels
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import hu.torsalor.menetrend.updates.UpdateService
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import stubs.server.updates.UpdatesEndpoints

/** The updates screen with UpdateService against the stand-in, when the server has a newer timetable than the installed one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class UpdateScreenTest {

    /**
     * JUnit makes a new instance for each test, so each test starts its own server on the default
     * port; stopServer stops it afterwards.
     */
    private val server = StubServer(StubServer.DEFAULT_PORT).also { UpdatesEndpoints.register(it); it.start() }

    @After
    fun stopServer() {
        ContentUpdateTest.stop(server)
        // Cleared so that later tests do not serve this test's file.
        System.clearProperty("stubs.database")
    }

    /** Runs the service for the intent the screen started, as the system would. */
    private fun runService(activity: UpdateActivity): Intent {
        val intent = shadowOf(activity).nextStartedService
        assertEquals(UpdateService::class.java.name, intent.component!!.className)
        // The service is created and its intent handled on this thread. The main looper is then
        // idled so results posted there arrive.
        val service = Robolectric.buildService(UpdateService::class.java, intent).create().get()
        service.onHandleIntent(intent)
        shadowOf(Looper.getMainLooper()).idle()
        return intent
    }

    /**
     * The result notification is looked up by the id the service posts it under; a second post
     * with that id replaces the first.
     */
    private fun resultNotification(app: Context) =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(3830)

    @Test
    fun checkNowThenUpdateAllInstallsTheNewerTimetable() {
        val app = App.getInstance()
        // the channels flag is process-wide; each test has a new notification manager
        NotificationChannels.channelsCreated = false
        // the launcher the "updated" notification opens (declared by the main shell's area)
        val launcher = ComponentName(app, "hu.torsalor.menetrend.gui.BootstrapActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // The installed copy starts as the served file, so the two differ only after the server's
        // copy is changed below.
        val installed = File(app.filesDir, "databases/main.db")
        installed.parentFile!!.mkdirs()
        val served = File(System.getProperty("vegas.database")!!)
        served.copyTo(installed, true)
        // the server's timetable is one content version ahead
        val newer = File.createTempFile("main", ".db")
        // The newer file differs from the served one in a single byte.
        newer.writeBytes(served.readBytes().also { it[4] = 2 })
        System.setProperty("stubs.database", newer.path)
        val manager = ContentUpdateTest.freshContentManager()
        assertTrue(manager.ensureMainDatabaseLoaded())
        // Content version 1 before the update, 2 after it.
        assertEquals(1, manager.mainDatabase.installed_version.content_version)

        val activity = Robolectric.buildActivity(UpdateActivity::class.java).setup().get()
        val header = activity.headerCard
        // Update all stays hidden until an update has been found.
        assertEquals(View.GONE, header.secondary.visibility)

        // check now: on a mobile network the default policy (wifi) only reports the update
        header.primary.performClick()
        // The "manual" extra marks the check as started by the user.
        assertTrue(runService(activity).getBooleanExtra("manual", false))
        assertEquals(app.getString(R.string.update_notification_update_found), shadowOf(resultNotification(app)).contentText)
        assertTrue(manager.mainDatabase.isUpdateAvailable)
        assertEquals(app.getString(R.string.updates_result_available), header.status.text.toString())
        assertEquals(View.VISIBLE, header.secondary.visibility)
        val timetable = activity.packageCards[0]
        assertEquals(View.VISIBLE, timetable.primary.visibility)
        // the timetable is required: it cannot be removed
        assertEquals(View.GONE, timetable.secondary.visibility)

        // update all downloads whatever the network
        header.secondary.performClick()
        assertTrue(runService(activity).getBooleanExtra("force_download", false))
        assertEquals(app.getString(R.string.update_notification_database_updated), shadowOf(resultNotification(app)).contentText)
        // After the update, the installed file is byte for byte the server's newer copy.
        assertTrue(newer.readBytes().contentEquals(installed.readBytes()))
        assertEquals(2, manager.mainDatabase.installed_version.content_version)
        assertFalse(manager.isUpdatesAvailable)
        assertEquals(app.getString(R.string.updates_result_installed), header.status.text.toString())
        assertEquals(View.GONE, timetable.primary.visibility)
        // the installed file is not the loaded one until it is reloaded (the restart notice)
        assertTrue(manager.mainDatabase.isDirty)
        assertTrue(manager.ensureMainDatabaseLoaded())
        assertFalse(manager.mainDatabase.isDirty)
        assertEquals(2, app.database.getDatabaseInfo().schemaVersion)
    }
}
