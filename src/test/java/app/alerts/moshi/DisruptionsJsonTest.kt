/*
 * Reads disruption overview JSON through the app's shared Moshi setup and checks its custom
 * parsing: hex colours into ARGB ints, ISO text into Instants, nested variant ids, and the linking
 * of segments to statuses by status_id. overview() builds a single variant around fields the
 * caller supplies, so each test changes only the id and name while the colours, segments and both
 * statuses stay fixed. Bad input must fail with a JsonDataException whose text names the JSON
 * field or problem.
 */
package app.alerts.moshi

import app.alerts.model.RouteVariantId
import app.transit.id.RouteId
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import hu.torsalor.menetrend.transitx.distruptions.responses.OverviewResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class DisruptionsJsonTest {

    private val adapter = (MoshiHolder.moshi.value as Moshi).adapter(OverviewResponse::class.java)

    /**
     * variantFields must end with a comma because the fixed fields follow in the same object; the
     * unknown extra field must be skipped without error.
     */
    private fun overview(variantFields: String) = """
        {"variants": [{$variantFields
            "route_color": "#FF0000", "route_text_color": "#80112233", "route_type": 3,
            "variant_desc": "Centre - Airport", "updated_at": "2020-05-01T10:15:30Z", "extra": [1, {"a": 2}],
            "segments": [{"length": 4, "status_id": "s1"}, {"length": 2, "status_id": "s0"}]}],
         "statuses": {
            "s0": {"id": "s0", "key": "normal", "name": "Normal", "color": "#00FF00"},
            "s1": {"id": "s1", "key": "no_service", "name": "No service", "color": "#112233"}}}
    """

    @Test
    fun overviewReadsColoursInstantsIdsAndLinksSegmentsToStatuses() {
        // The raw string starts with the JSON's own quote, hence four quote marks in a row.
        val response = adapter.fromJson(overview(
            """"variant_id": {"feed_id": "DKV", "route_id": "R1", "variant_id": "V1"}, "route_name": "A1","""))!!

        val variant = response.variants.single()
        assertEquals(RouteVariantId(RouteId("DKV", "R1"), "V1"), variant.variantId)
        assertEquals(0xFFFF0000.toInt(), variant.routeColor.argb)
        // An eight-digit hex colour keeps its leading alpha byte (0x80), while the six-digit one
        // above gets full alpha.
        assertEquals(0x80112233.toInt(), variant.routeTextColor.argb)
        assertEquals(Instant.parse("2020-05-01T10:15:30Z"), variant.updatedAt)
        // There is no alert description in this JSON, so it reads as null.
        assertEquals(null, variant.alertDescription)
        // postProcess has joined each segment to its status, severity following the key
        assertSame(response.statuses["s1"], variant.segments[0].serviceStatus)
        assertEquals(3, variant.segments[0].serviceStatus.severity)
        assertEquals(0, variant.segments[1].serviceStatus.severity)
        // The status colour's toString gives back the hex text it was read from.
        assertEquals("#112233", response.statuses["s1"]!!.color.toString())
    }

    @Test
    fun missingRequiredFieldsAreRejectedWithTheirJsonNames() {
        expectFailure("route_name", overview(
            """"variant_id": {"feed_id": "DKV", "route_id": "R1", "variant_id": "V1"},"""))
        expectFailure("variant_id", overview(
            """"variant_id": {"feed_id": "DKV", "route_id": "R1"}, "route_name": "A1","""))
        // An empty route_color string must fail with a message that contains "empty".
        expectFailure("empty", overview(
            """"variant_id": {"feed_id": "DKV", "route_id": "R1", "variant_id": "V1"}, "route_name": "A1",""")
            .replace("\"#FF0000\"", "\"\""))
    }

    private fun expectFailure(expected: String, json: String) {
        try {
            adapter.fromJson(json)
            fail("no error for missing $expected")
        } catch (e: JsonDataException) {
            // toString includes the exception class and its message, and the message is reported
            // if the check fails.
            assertTrue(e.message, e.toString().contains(expected))
        }
    }
}
