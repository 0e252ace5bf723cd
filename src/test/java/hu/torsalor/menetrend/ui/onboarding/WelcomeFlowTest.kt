/*
 * Runs the onboarding activity under Robolectric against a local update server that each test
 * instance starts when it is built and the @After hook stops. The first test walks the screens in
 * order. Each time it clicks the step's button and checks which fragment the container holds next,
 * and at the end it checks the installed database, the logged analytics and the launch intent. The
 * second test stops the server first and drives the download view model directly. Both delete the
 * main database file and build a fresh content manager, so a download is needed.
 */
package hu.torsalor.menetrend.ui.onboarding

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import app.onboarding.WelcomeDownloadFragment
import app.onboarding.WelcomeDownloadViewModel
import app.transit.id.StopId
import app.onboarding.WelcomeDownloadViewModel.WelcomeState
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import stubs.server.updates.UpdatesEndpoints

/** Onboarding from its first screen: terms, ad consent (no licence), the timetable download, then the launch intent. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class WelcomeFlowTest {

    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * server, already listening before the test body runs.
     */
    private val server = StubServer(StubServer.DEFAULT_PORT).also { UpdatesEndpoints.register(it); it.start() }

    @After
    fun stopServer() = ContentUpdateTest.stop(server)

    /**
     * Polls against a 20000 ms deadline. Each round checks the condition, fails once the deadline
     * has passed, runs the main looper's queued work so that results posted from background
     * threads arrive, then sleeps 10 ms so those threads can progress. That is at most about 2000
     * rounds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun termsConsentAndDownloadEndWithTheDatabaseInstalledAndTheAppLaunched() {
        val app = App.getInstance()
        // the launcher the relaunch goes to (declared by the main shell's area)
        val launcher = ComponentName(app, "hu.torsalor.menetrend.gui.BootstrapActivity")
        // The final launch intent must resolve in the Robolectric package manager, so the launcher
        // activity is registered with a MAIN/LAUNCHER filter; only then can its component be
        // compared at the end.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        File(app.filesDir, "databases/main.db").delete()
        val manager = ContentUpdateTest.freshContentManager()

        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val step = { activity.supportFragmentManager.findFragmentById(R.id.container) }
        assertTrue(step() is TermsOfServiceFragment)
        val analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(app)
        // Cleared so that only events from the acceptance click below are counted.
        analytics.events.clear()
        activity.findViewById<View>(R.id.btn_accept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // accepted without opening either link: only the acceptance is logged
        assertEquals(listOf("tos_accept"), analytics.events.mapNotNull { it.second.getString("ui_interaction_target") })

        assertTrue(step() is AdConsentFragment)
        activity.findViewById<View>(R.id.btn_accept)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("yes", app.userPrefs.getString("ads_personalisation_state", null))

        val download = step() as WelcomeDownloadFragment
        // the index is fetched on start; on a metered network the size is offered first
        idleUntil { download.viewModel.state.value is WelcomeState.Available }
        val available = download.viewModel.state.value as WelcomeState.Available
        assertEquals(manager.mainDatabase.selectedUpdate.download_size, available.downloadSize)
        // A visible details frame shows that the size offer is on screen before the download
        // starts.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.frame_details)!!.visibility)

        activity.findViewById<View>(R.id.btn_download)!!.performClick()
        // The activity finishing marks the end of download and install, so the started activity is
        // read only after that.
        idleUntil { activity.isFinishing }
        val launched = shadowOf(activity).nextStartedActivity
        assertEquals(launcher, launched.component)
        assertNotNull(manager.mainDatabase.installed_version)
        // The database has to load, and a stop from the downloaded data must be found in it.
        assertTrue(manager.ensureMainDatabaseLoaded())
        assertNotNull(app.database.getStopForGtfsId(StopId("demo", "S2")))
    }

    @Test
    fun anUnreachableUpdateServerShowsTheNetworkErrorWithRetry() {
        // With the server stopped before the metadata request, that request has nothing to connect
        // to.
        ContentUpdateTest.stop(server)
        File(App.getInstance().filesDir, "databases/main.db").delete()
        ContentUpdateTest.freshContentManager()
        val viewModel = WelcomeDownloadViewModel()
        viewModel.checkNetworkAndDownloadMetadata()
        // The view model is used on its own, without an activity, so the main looper is idled
        // until its state settles on Error.
        idleUntil { viewModel.state.value is WelcomeState.Error }
        assertEquals(R.string.welcome_download_network_error, (viewModel.state.value as WelcomeState.Error).messageResId)
        // After the failed fetch, no recent update may be reported.
        assertFalse(viewModel.hasRecentUpdate())
    }
}
