/*
 * Opens the settings activity either with a plain intent, which shows the header list, or with an
 * intent from SettingsActivity.createIntent that names a preference fragment, and finds the shown
 * fragment in the content container. Preference changes are made through callChangeListener, so
 * the tests check what the change listeners do: restart warnings, summaries, the result code and a
 * moved database file. Changes that need a restart show their effect only when the controller
 * pauses, as a started RestartActivity. The tests then call the App methods that a restarted app
 * would run. The language test restores the process-wide locale state in finally.
 */
package hu.torsalor.menetrend.ui.secondary.settings

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.secondary.settings.fragments.AppearancePreferenceFragment
import hu.torsalor.menetrend.ui.secondary.settings.fragments.DirectionsPreferenceFragment
import hu.torsalor.menetrend.ui.secondary.settings.fragments.HeadersPreferenceFragment
import hu.torsalor.menetrend.ui.secondary.settings.fragments.NotificationsPreferenceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import app.text.format.LocaleHolder
import app.text.format.TransitFormat
import java.util.Calendar
import java.util.Locale
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private val app get() = App.getInstance()

    /**
     * Idles after setup so posted fragment work is done before the fragment is looked up.
     */
    private fun open(intent: Intent): ActivityController<SettingsActivity> {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        shadowOf(getMainLooper()).idle()
        return controller
    }

    private fun open(fragmentClass: Class<out PreferenceFragmentCompat>) =
            open(SettingsActivity.createIntent(app, fragmentClass))

    /**
     * The preference fragment is placed in android.R.id.content; the cast fails if anything else
     * is there.
     */
    private fun fragmentOf(controller: ActivityController<SettingsActivity>) =
            controller.get().supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

    @Test
    fun drawerIntentShowsTheHeadersAndAHeaderOpensItsScreen() {
        val headers = open(Intent(app, SettingsActivity::class.java))
        val fragment = fragmentOf(headers)
        assertTrue(fragment is HeadersPreferenceFragment)
        // The top screen holds exactly four headers.
        assertEquals(4, fragment.preferenceScreen.preferenceCount)

        fragment.findPreference<Preference>("header_appearance")!!.performClick()
        // A header does not swap fragments in place. It starts another SettingsActivity, whose
        // EXTRA_FRAGMENT holds the screen's class name.
        val next = shadowOf(headers.get()).nextStartedActivity
        assertEquals(AppearancePreferenceFragment::class.java.name, next.getStringExtra(SettingsActivity.EXTRA_FRAGMENT))

        // Opening the started intent shows which screen that class name leads to, and its title.
        val sub = open(next)
        assertTrue(fragmentOf(sub) is AppearancePreferenceFragment)
        assertEquals(app.getString(R.string.pref_category_appearance), sub.get().title.toString())
        // the screen view reaches analytics
        assertEquals("v1/settings/appearance", com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).currentScreen)
    }

    @Test
    fun darkThemeAndLargeFontApplyAfterTheRestart() {
        val controller = open(AppearancePreferenceFragment::class.java)
        val fragment = fragmentOf(controller)
        val warning = fragment.findPreference<Preference>("app_restart_warning")!!
        assertFalse(warning.isVisible)
        assertEquals("auto", app.defaultPrefs.getString("app_theme", null))

        val theme = fragment.findPreference<ListPreference>("app_theme")!!
        // callChangeListener returns whether the listener accepts the value. The checks below show
        // that the listener applies the dark theme and shows the restart warning at once.
        assertTrue(theme.callChangeListener("dark"))
        assertTrue(fragment.findPreference<ListPreference>("font_size")!!.callChangeListener("large"))
        assertTrue(app.isDarkTheme)
        assertEquals("Dark", theme.summary.toString())
        assertTrue(warning.isVisible)

        // The restart happens when the screen pauses, not when the value changes: RestartActivity
        // is started and this activity finishes.
        controller.pause()
        assertEquals(RestartActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        assertTrue(controller.get().isFinishing)
        // what the restarted App.onCreate does
        app.applyFontSize()
        // After applyFontSize, the large setting maps to the large font style.
        assertEquals(R.style.FontStyle_Large, app.fontStyle)
    }

    @Test
    fun hungarianAppliesToTheAppsTextsAfterTheRestart() {
        val saved = Locale.getDefault()
        try {
            val controller = open(AppearancePreferenceFragment::class.java)
            assertTrue(fragmentOf(controller).findPreference<ListPreference>("app_language")!!.callChangeListener("hu"))
            controller.pause()
            assertEquals(RestartActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
            // what the restarted App.onCreate and the first screen do
            app.applyLocale()
            // Updates the formatter's language after the locale is applied; the Hungarian word for
            // today confirms it.
            TransitFormat.updateLocale(app)
            assertEquals("Ma", TransitFormat.formatRelativeDay(Calendar.getInstance().time, false))
            // Adding 14 days and then setting Monday stays within that later week, so the date is
            // at least eight days ahead, and its label must end with the weekday name.
            val later = Calendar.getInstance().apply { add(Calendar.DATE, 14) }
            later.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            assertTrue(TransitFormat.formatRelativeDay(later.time, false).endsWith(", hétfő"))
        } finally {
            // The default locale, the held locale and the formatter's language are process-wide,
            // so they are reset for the tests that follow.
            Locale.setDefault(saved)
            LocaleHolder.locale = null
            TransitFormat.languageCode = null
        }
    }

    @Test
    fun aChangeUndoneBeforeLeavingNeedsNoRestart() {
        val controller = open(AppearancePreferenceFragment::class.java)
        val fragment = fragmentOf(controller)
        val theme = fragment.findPreference<ListPreference>("app_theme")!!
        theme.callChangeListener("dark")
        theme.callChangeListener("auto")
        // Going back to the starting value hides the warning again.
        assertFalse(fragment.findPreference<Preference>("app_restart_warning")!!.isVisible)

        controller.pause()
        // Pausing starts nothing, because only a net change calls for a restart.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun plannerChangeSetsResultOk() {
        val controller = open(DirectionsPreferenceFragment::class.java)
        val walkSpeed = fragmentOf(controller).findPreference<ListPreference>("planner_walk_speed")!!
        // A planner change makes the screen return RESULT_OK to whoever opened it, and the summary
        // shows the new value.
        assertTrue(walkSpeed.callChangeListener("7.0"))
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertEquals("7.0", walkSpeed.summary.toString())
    }

    @Test
    fun notificationsLinkToTheSystemChannelSettings() {
        val fragment = fragmentOf(open(NotificationsPreferenceFragment::class.java))
        // This screen has no default_group preference.
        assertNull(fragment.findPreference<Preference>("default_group"))
        val link = fragment.findPreference<Preference>("notification_preferences_link")!!
        link.performClick()
        // The link is started from the application context, so it is read from the app's shadow
        // and not from the activity's.
        val started = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started.action)
        assertEquals(app.packageName, started.getStringExtra("android.provider.extra.APP_PACKAGE"))
    }

    @Test
    fun movingTheDatabaseLocationMovesTheTimetableAndItStillLoads() {
        val internal = ContentUpdateTest.installSampleTimetable()
        val content = hu.torsalor.menetrend.helpers.transit.ContentUpdateTest.freshContentManager()
        // Mounted so that the external location can be used.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)

        val fragment = fragmentOf(open(hu.torsalor.menetrend.ui.secondary.settings.fragments.UpdatesPreferenceFragment::class.java))
        // Choosing external moves the file at once, before the screen is left.
        assertTrue(fragment.findPreference<ListPreference>("database_location")!!.callChangeListener("external"))

        val external = java.io.File(app.getExternalFilesDir(null), "databases/main.db")
        // After the move, only the copy under the external files directory exists.
        assertTrue(external.exists())
        assertFalse(internal.exists())
        // The content manager loads the timetable from its new place, and it still has stops.
        assertTrue(content.ensureMainDatabaseLoaded())
        assertTrue(app.database.getStopsCount() > 0)
    }
}
