package hu.torsalor.menetrend

import app.planner.api.GlobalConfig
import compass.holder.CompassHolder
import hu.torsalor.menetrend.debrecen.R
import java.util.TimeZone
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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
        assertSame(RuntimeEnvironment.getApplication(), app)

        // preference defaults from the five XML files
        assertEquals("auto", app.defaultPrefs.preferences.getString("app_theme", null))
        assertEquals("wifi", app.defaultPrefs.preferences.getString("auto_update_method", null))
        assertEquals(true, app.defaultPrefs.preferences.getBoolean("show_update_notifications", false))
        assertEquals("600", app.defaultPrefs.preferences.getString("planner_max_walk_distance", null))
        assertEquals(true, app.defaultPrefs.preferences.getBoolean("show_terminus_arrivals", false))

        // ids and first-run time
        UUID.fromString(app.devicePrefs.getString("device_id", null))
        UUID.fromString(app.userPrefs.getString("user_id", null))
        assertNotEquals(-1L, app.defaultPrefs.getLong("install_timestamp", -1L))

        assertEquals("Europe/Budapest", TimeZone.getDefault().id)
        // the bundled transit config was loaded
        assertEquals("DKV", GlobalConfig.defaultFeedId)
        assertNotNull(CompassHolder.listener)
        assertNotNull(CompassHolder.callback)
        // the last step
        assertEquals(R.style.FontStyle_Normal, app.fontStyle)
    }
}
