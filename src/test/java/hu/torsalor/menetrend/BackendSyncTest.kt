/*
 * Runs the work of ConfigUpdateService and ConsentSyncService against a StubServer on DEFAULT_PORT
 * filled by BackendEndpoints, with a new server for each test. runWork calls a service's
 * onHandleWork through reflection on a worker thread, while the test thread keeps idling the main
 * looper until that work ends. The config test passes an edited copy of the raw resources through
 * the stubs.configs system property, then clears the property, deletes the copy and resets the
 * transit config. The consent test reads the body the server recorded for this device. A last test
 * checks the free licence state and ad initialisation.
 */
package hu.torsalor.menetrend

import android.content.Intent
import android.os.Looper
import app.ads.AdsManager
import app.billing2.BillingManager
import app.config.ConfigManager
import hu.torsalor.menetrend.api.responses.ConfigResponse
import hu.torsalor.menetrend.config.ConfigUpdateService
import hu.torsalor.menetrend.helpers.consent.ConsentSyncService
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StubServer
import stubs.server.backend.BackendEndpoints

/** The app's own config refresh and consent sync against the stand-in backend (port 8765, R.string.api_server_url). */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class BackendSyncTest {

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(StubServer.DEFAULT_PORT)
        BackendEndpoints.register(server)
        server.start()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs a JobIntentService's work off the main thread, as the platform does, idling the main looper meanwhile. */
    private fun runWork(service: Any) {
        // getDeclaredMethod finds only methods declared on the service's own class, so
        // onHandleWork must be overridden there. Setting isAccessible allows calling it even
        // though it is not public.
        val method = service.javaClass.getDeclaredMethod("onHandleWork", Intent::class.java)
        method.isAccessible = true
        val worker = Thread { method.invoke(service, Intent()) }
        worker.start()
        // Idling, then waiting 10 ms, over and over, means work the worker posts to the main
        // thread still runs while the worker is alive.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            worker.join(10)
        }
    }

    @Test
    fun configRefreshAppliesTheServedConfigs() {
        // the stand-in serves the bundled configs with the transit default feed changed
        val dir = File.createTempFile("configs", "")
        // createTempFile reserves a unique name. Deleting the file frees that name for
        // copyRecursively to create as a directory.
        dir.delete()
        // The path is relative, so it resolves against the working directory the tests run in.
        File("src/main/res/raw").copyRecursively(dir)
        val transit = File(dir, "transit_api_config")
        // The replacement needs this exact spacing. If the file is formatted differently nothing
        // changes, and the DKV2 assertion fails.
        transit.writeText(transit.readText().replace("\"default_feed_id\": \"demo\"", "\"default_feed_id\": \"DKV2\""))
        System.setProperty("stubs.configs", dir.path)
        val app = App.getInstance()
        try {
            runWork(Robolectric.buildService(ConfigUpdateService::class.java).create().get())

            assertEquals("DKV2", ConfigManager.getTransitApiConfig().defaultFeedId)
            // Only the default feed changes; the supported feed list still starts with "demo".
            assertEquals("demo", ConfigManager.getTransitApiConfig().transitApis[0].supportedFeedIds[0])
            assertEquals(8893, app.defaultPrefs.getInt("config_last_update_version", 0))
            assertNotEquals(-1L, app.defaultPrefs.getLong("config_last_update_timestamp", -1L))
        } finally {
            // The property is cleared and the copy deleted before the config is reset, and all of
            // this runs even when an assertion above fails.
            System.clearProperty("stubs.configs")
            dir.deleteRecursively()
            // back to the bundled config for the other tests in this process
            ConfigManager.updateConfigs(ConfigResponse().apply {
                configUpdates = ConfigResponse.ConfigUpdates().apply { transitApiConfig = "default" }
            })
        }
    }

    @Test
    fun consentSyncPostsThisDevicesConsent() {
        val app = App.getInstance()
        // 1,600,000,000,000 ms is stored here, and the posted body must carry 1,600,000,000, so it
        // is sent in seconds (the value divided by 1000).
        app.userPrefs.putLong("tos_accepted_date", 1_600_000_000_000L)
        app.userPrefs.putBoolean("consent_sync_needed", true)
        runWork(Robolectric.buildService(ConsentSyncService::class.java).create().get())

        assertFalse(app.userPrefs.getBoolean("consent_sync_needed", true))
        // The server keeps posted bodies keyed by device_id; the !! fails the test if none arrived
        // for this device.
        val posted = BackendEndpoints.consents[app.devicePrefs.getString("device_id", null)]!!
        // The posted body is the assertion message, so a failure shows what was actually sent.
        assertTrue(posted, posted.contains("\"tos_accepted_date\":1600000000"))
    }

    @Test
    fun withoutLicenceAdsAreInitialised() {
        // Without a licence the type is "free", and AdsManager is expected to be initialised by
        // the time the test runs.
        assertFalse(BillingManager.hasLicense)
        assertEquals("free", BillingManager.licenseType)
        assertTrue(AdsManager.getInstance().initialized)
    }
}
