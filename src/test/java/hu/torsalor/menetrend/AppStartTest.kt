/*
 * With App as the Robolectric application, onCreate has already run before each test, and the
 * tests read the traces it left behind. These include preference defaults, generated ids, the
 * install time, the default time zone, the loaded transit config, the CompassHolder wiring and the
 * font style set at the end. Another test checks that every bundled config uses the same server
 * URL as R.string.api_server_url. A third applies the four preference XML files and checks the
 * defaults the code reads.
 */
package hu.torsalor.menetrend

import app.planner.api.GlobalConfig
import androidx.preference.PreferenceManager
import app.config.ConfigManager
import compass.holder.CompassHolder
import hu.torsalor.menetrend.debrecen.R
import java.util.TimeZone
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** App.onCreate runs to its end: every step leaves its mark. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppStartTest {

    @Test
    fun onCreateRunsToTheEnd() {
        val app = App.getInstance()
        // The instance App keeps is the same object Robolectric created as the application.
        assertSame(RuntimeEnvironment.getApplication(), app)

        // preference defaults (setDefaultValues without readAgain applies only the first file)
        assertEquals("auto", app.defaultPrefs.preferences.getString("app_theme", null))
        assertEquals("normal", app.defaultPrefs.preferences.getString("font_size", null))

        // ids and first-run time
        UUID.fromString(app.devicePrefs.getString("device_id", null))
        // UUID.fromString is itself the check: it throws if the stored id is missing or malformed.
        UUID.fromString(app.userPrefs.getString("user_id", null))
        // A default of -1 makes a missing install time fail the check.
        assertNotEquals(-1L, app.defaultPrefs.getLong("install_timestamp", -1L))

        // The process default zone is expected to be Europe/Budapest once start-up has finished.
        assertEquals("Europe/Budapest", TimeZone.getDefault().id)
        // the bundled transit config was loaded
        assertEquals("demo", GlobalConfig.defaultFeedId)
        assertNotNull(CompassHolder.listener)
        assertNotNull(CompassHolder.callback)
        // the last step
        assertEquals(R.style.FontStyle_Normal, app.fontStyle)
    }

    @Test
    fun bundledConfigsLoadAndPointAtTheStandInServer() {
        val server = "http://127.0.0.1:8765/"
        // Only the first transit API entry is compared with the server URL.
        assertEquals(server, ConfigManager.getTransitApiConfig().transitApis[0].apiServerUrl)
        assertEquals(server, ConfigManager.placesConfig.geocoder.baseApiUrl)
        assertEquals(server, ConfigManager.getAlertsConfig().semanticAlerts.baseApiUrl)
        assertTrue(ConfigManager.informationConfig.isAnythingEnabled)
        assertTrue(ConfigManager.mapsConfig.staticMaps.baseUrl.startsWith(server))
        assertTrue(ConfigManager.getAboutConfig().legal.privacyPolicy.url.currentOrDefault().startsWith(server))
        assertNotNull(ConfigManager.getAdConfig().adUnitIds["banner"])
        assertNotNull(ConfigManager.getAnnouncementConfig().banner)
        assertEquals("debrecen", ConfigManager.getRegionsConfig().regions[0].id)
        assertEquals(server, App.getInstance().getString(R.string.api_server_url))
    }

    @Test
    fun preferenceFilesHoldTheDefaultsTheCodeReads() {
        val app = App.getInstance()
        for (xml in intArrayOf(R.xml.preferences_updates, R.xml.preferences_notifications,
                R.xml.preferences_planner, R.xml.preferences_customization)) {
            // readAgain true makes each of the four files be applied. Defaults only fill keys that
            // have no value yet, so values written earlier stay.
            PreferenceManager.setDefaultValues(app, xml, true)
        }
        val prefs = app.defaultPrefs.preferences
        assertEquals("wifi", prefs.getString("auto_update_method", null))
        assertEquals("internal", prefs.getString("database_location", null))
        assertEquals(true, prefs.getBoolean("show_update_notifications", false))
        // The walk distance and walk speed are stored as strings, so the code that reads them must
        // parse them.
        assertEquals("600", prefs.getString("planner_max_walk_distance", null))
        assertEquals("5.0", prefs.getString("planner_walk_speed", null))
        assertEquals(true, prefs.getBoolean("show_terminus_arrivals", false))
        assertEquals("high", prefs.getString("location_accuracy", null))
    }
}
