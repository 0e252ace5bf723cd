/*
 * Shows AgencyInfoDialogFragment over a SettingsActivity for a hand-built agency. It checks how
 * the phone number and web address are formatted, which rows hide when a value is null, and which
 * intents a tap starts. show passes the agency as a Parcelable argument and idles the looper, so
 * the dialog's view exists before any check.
 */
package hu.torsalor.menetrend.ui.main.trip

import android.content.Intent
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import hu.torsalor.menetrend.debrecen.R
import hu.torsalor.menetrend.ui.secondary.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import transit.model.Agency

/** The agency sheet of a route timetable: the shown phone and web texts, and the call and web intents. */
@RunWith(RobolectricTestRunner::class)
class AgencyInfoDialogTest {

    /**
     * A minimal Agency that can be put into a Bundle; its code is always null.
     */
    class TestAgency(override val name: String, override val phone: String?, override val url: String?,
                     override val fareUrl: String?) : Agency, Parcelable {
        override val code: String? get() = null
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {}
    }

    private fun show(agency: Agency): Pair<AppCompatActivity, View> {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val dialog = AgencyInfoDialogFragment()
        dialog.arguments = Bundle().apply { putParcelable("agency", agency as Parcelable) }
        dialog.show(activity.supportFragmentManager, "agency_info_dialog")
        // Showing commits a fragment transaction that runs only once the main looper is idled;
        // before that, requireView would throw.
        shadowOf(getMainLooper()).idle()
        return activity to dialog.requireView()
    }

    private fun View.text(id: Int): TextView = findViewById<TextView>(id)!!

    @Test
    fun showsNameGroupedPhoneAndBareUrlAndHidesMissingFares() {
        val (_, view) = show(TestAgency("DKV", "+36 (52) 123-456", "https://www.example.org/info//", null))
        assertEquals("DKV", view.text(R.id.agency_name).text.toString())
        // Brackets and hyphens become single spaces, so "+36 (52) 123-456" shows as "+36 52 123
        // 456".
        assertEquals("+36 52 123 456", view.text(R.id.agency_phone).text.toString())
        // The scheme and the trailing slashes are dropped from the shown address.
        assertEquals("www.example.org/info", view.text(R.id.agency_url).text.toString())
        assertEquals(View.GONE, view.text(R.id.agency_fare_url).visibility)
        assertEquals(View.VISIBLE, view.text(R.id.agency_url).visibility)
    }

    @Test
    fun budapestNumbersGroupAfterTheOne() {
        val (_, view) = show(TestAgency("BKK", "+36-1-234-5678", null, null))
        // The one-digit area code 1 stands alone, followed by a group of three digits and a group
        // of four.
        assertEquals("+36 1 234 5678", view.text(R.id.agency_phone).text.toString())
        assertEquals(View.GONE, view.text(R.id.agency_url).visibility)
    }

    @Test
    fun phoneCallsTheDigits() {
        val (activity, view) = show(TestAgency("DKV", "+36 (52) 123-456", null, null))
        view.text(R.id.agency_phone).performClick()
        shadowOf(getMainLooper()).idle() // lets the debounced click listeners take clicks again
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, call.action)
        // The dialled data keeps only the plus sign and the digits of the number.
        assertEquals("tel:+3652123456", call.dataString)
    }

    @Test
    fun webOpensOnlyHttpLinks() {
        val (activity, view) = show(TestAgency("DKV", null, "ftp://example.org", "http://example.org/fares"))
        view.text(R.id.agency_url).performClick()
        shadowOf(getMainLooper()).idle()
        // An ftp address starts no activity, so nextStartedActivity is null.
        assertNull(shadowOf(activity).nextStartedActivity)

        view.text(R.id.agency_fare_url).performClick()
        shadowOf(getMainLooper()).idle()
        // The fare link is an http address, so tapping it opens it.
        assertEquals("http://example.org/fares", shadowOf(activity).nextStartedActivity.dataString)
    }
}
