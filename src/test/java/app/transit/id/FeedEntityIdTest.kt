/*
 * Checks that the app's string resources resolve under Robolectric and that a TripId survives a
 * write to and read from a Parcel.
 */
package app.transit.id

import android.os.Parcel
import hu.torsalor.menetrend.debrecen.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedEntityIdTest {

    @Test
    fun appResourcesLoad() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Menetrend", context.getString(R.string.app_name))
    }

    @Test
    fun tripIdSurvivesAParcelWithItsFieldsInOrder() {
        val parcel = Parcel.obtain()
        TripId("BKK", "T1", "20201231").writeToParcel(parcel, 0)
        // Reading starts where writing ended unless the position is reset, so without this
        // createFromParcel would read past the data.
        parcel.setDataPosition(0)
        // assertEquals uses equals, so all three fields must come back in the order they were
        // written.
        assertEquals(TripId("BKK", "T1", "20201231"), TripId.createFromParcel(parcel))
        parcel.recycle()
    }
}
