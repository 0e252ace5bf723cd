package app.geocode

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GeoUriParserTest {

    /** Splits a geo: URI as the pattern does and parses its coordinate part. */
    private fun parse(uri: String, result: GeoUriParser.GeoResult = GeoUriParser.GeoResult()): Pair<Boolean, GeoUriParser.GeoResult> {
        val m = GeoUriParser.GEO_PATTERN.matcher(uri)
        // The URI is used as the failure message, so a loop run names the input that failed.
        assertTrue(uri, m.matches())
        // Group 1 holds the coordinates or the text. Group 2 holds the query part.
        return GeoUriParser.parse(result, m.group(1)!!) to result
    }

    @Test
    fun coordinatesWithAltitudeAndLabel() {
        // The scheme matches in upper case too, and the parenthesised label is percent-decoded
        // into the address.
        val (ok, r) = parse("GEO:47.5331,21.6236,120(F%C5%91t%C3%A9r%20A)?z=16")
        assertTrue(ok)
        assertEquals(47.5331, r.latitude, 1e-9)
        assertEquals(21.6236, r.longitude, 1e-9)
        assertEquals(120.0, r.altitude, 1e-9)
        assertEquals("Főtér A", r.address)
        // The query part (zoom, q=) is left to the caller
        val m = GeoUriParser.GEO_PATTERN.matcher("geo:47.5,21.6?z=16")
        assertTrue(m.matches())
        assertEquals("z=16", m.group(2))
    }

    @Test
    fun textIsAnAddressAndBadCoordinatesAreRejected() {
        // '+' decodes to a space here, as in form encoding.
        val (ok, r) = parse("geo:Piac+utca%2020")
        assertTrue(ok)
        assertEquals("Piac utca 20", r.address)

        // Out of range or unparsable coordinates keep what the result held before
        val kept = GeoUriParser.GeoResult(latitude = 1.0, longitude = 2.0)
        // These cover latitude above 90, longitude below -180, and a number with two points.
        for (uri in listOf("geo:91.0,21.6", "geo:47.5,-180.5", "geo:1.2.3,21.6")) {
            val (rejected, same) = parse(uri, kept)
            assertFalse(uri, rejected)
            assertEquals(1.0, same.latitude, 0.0)
            assertEquals(2.0, same.longitude, 0.0)
            assertNull(same.address)
        }
        // A blank coordinate part is rejected outright.
        assertFalse(GeoUriParser.parse(GeoUriParser.GeoResult(), "  "))

        // A percent sign that starts no escape is kept as written, in an address or a label
        assertEquals("Piac%utca", parse("geo:Piac%utca").second.address)
        assertEquals("Kiosk%", parse("geo:47.5,21.6(Kiosk%)").second.address)
    }
}
