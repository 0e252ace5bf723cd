/*
 * Checks that a NativePlace made without a name is named by its coordinates at six decimals. After
 * a Parcel round trip it reports having a name while keeping that text, its description and its
 * longitude.
 */
package transit.impl.vegas.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativePlaceTest {

    @Test
    fun unnamedPlaceIsNamedByItsCoordinatesAndKeepsThatNameAcrossAParcel() {
        val place = NativePlace(47.5, 19.04, null, "Street 1")
        assertFalse(place.hasName())
        assertEquals("47.500000, 19.040000", place.name)

        val parcel = Parcel.obtain()
        parcel.writeParcelable(place, 0)
        // Rewinds to the start so the read sees what was just written.
        parcel.setDataPosition(0)
        val restored = parcel.readParcelable<NativePlace>(NativePlace::class.java.classLoader)!!
        parcel.recycle()

        assertTrue(restored.hasName())
        assertEquals("47.500000, 19.040000", restored.displayName)
        assertEquals("Street 1", restored.description)
        assertEquals(19.04, restored.longitude, 0.0)
    }
}
