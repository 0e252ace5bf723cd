/*
 * Starts BootstrapActivity under Robolectric and reads which activity it launches next. Without
 * tos_accepted_date it opens WelcomeActivity and finishes itself. With the terms accepted and the
 * sample timetable installed, it starts MainActivity and passes on the widget intent's kind,
 * arguments bundle and launched_from_app_widget extras. The cached ads consent is cleared before
 * each test, so each test reads it afresh.
 */
package hu.torsalor.menetrend.gui

import hu.torsalor.menetrend.helpers.transit.ContentUpdateTest
import android.content.Intent
import android.os.Bundle
import app.consent.ConsentManager
import hu.torsalor.menetrend.App
import hu.torsalor.menetrend.ui.main.MainActivity
import hu.torsalor.menetrend.ui.onboarding.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The launcher routes to onboarding until it is done, then to the main screen with the widget's screen. */
@RunWith(RobolectricTestRunner::class)
class BootstrapActivityTest {

    @Before
    fun forgetTheCachedConsent() {
        // The cache lives as long as the process, so a value left by an earlier test would
        // otherwise carry over.
        ConsentManager.adsAllowedCache = null
    }

    @Test
    fun withoutAcceptedTermsTheWelcomeStepsOpen() {
        val activity = Robolectric.buildActivity(BootstrapActivity::class.java).setup().get()
        // The launched activity is recorded on the shadow of the bootstrap activity itself.
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onceOnboardedTheWidgetScreenGoesOnToTheMainScreen() {
        val app = App.getInstance()
        app.userPrefs.putLong("tos_accepted_date", System.currentTimeMillis())
        // The sample timetable comes from ContentUpdateTest's helper, so this test shares that
        // test's setup.
        val db = ContentUpdateTest.installSampleTimetable()

        val arguments = Bundle().apply { putString("screen_kind", "stops") }
        // These are the extras an app widget click sends; each must come through unchanged on the
        // next intent.
        val intent = Intent().putExtra("kind", "stops").putExtra("arguments", arguments)
            .putExtra("replace_current", false).putExtra("launched_from_app_widget", 3)
        val activity = Robolectric.buildActivity(BootstrapActivity::class.java, intent).setup().get()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals("stops", next.getStringExtra("kind"))
        assertEquals(3, next.getIntExtra("launched_from_app_widget", 0))
        // The nested arguments bundle is forwarded intact, including its own screen_kind entry.
        assertEquals("stops", next.getBundleExtra("arguments")!!.getString("screen_kind"))
    }
}
