package app.map.overlay

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The render area the new map's stop and station layers draw, and when a pan leaves it. */
@RunWith(RobolectricTestRunner::class)
class CenteredBoundsTest {

    // 0.02 degrees tall and 0.04 wide around Főtér
    private val view = LatLngBounds.from(47.543, 21.644, 47.523, 21.604)

    @Test
    fun theRenderAreaIsTheViewScaledAroundItsCentreWithAMinimumSpan() {
        val area = CenteredBounds.fromBounds(view, 1.5, 0.01)
        assertEquals(47.533, area.centerLat, 1e-9)
        assertEquals(21.624, area.centerLon, 1e-9)
        // Spans are half-extents: 0.02 × 1.5 / 2 = 0.015 and 0.04 × 1.5 / 2 = 0.03, so the area
        // reaches 47.548 to the north.
        assertEquals(0.015, area.latSpan, 1e-9)
        assertEquals(0.03, area.lonSpan, 1e-9)
        // 47.547 lies inside 47.548, while 47.549 lies past it.
        assertTrue(area.contains(47.547, 21.650))
        assertFalse(area.contains(47.549, 21.650))

        // a tiny view still renders at least the minimum span each way
        val tiny = CenteredBounds.fromBounds(LatLngBounds.from(47.5331, 21.6241, 47.5330, 21.6240), 1.5, 0.01)
        // 0.0001 × 1.5 / 2 is far below 0.01, so both spans are raised to the minimum.
        assertEquals(0.01, tiny.latSpan, 1e-9)
        assertEquals(0.01, tiny.lonSpan, 1e-9)
    }

    @Test
    fun aViewLeavesTheAreaOnlyPastTheMargin() {
        val area = CenteredBounds.fromBounds(view, 1.5, 0.01)
        // the rendered view itself is inside
        assertFalse(area.isOutside(view, 0.1))
        // panned north by 0.004: its north edge 47.547 is still within 47.533 + 0.015 * 0.95
        assertFalse(area.isOutside(LatLngBounds.from(47.547, 21.644, 47.527, 21.604), 0.1))
        // panned north by 0.0047: 47.5477 is past 47.54725 with the 0.1 margin, but not past 47.548 without it
        assertTrue(area.isOutside(LatLngBounds.from(47.5477, 21.644, 47.5277, 21.604), 0.1))
        // With no margin the full edge at 47.548 applies, and 47.5477 stays inside.
        assertFalse(area.isOutside(LatLngBounds.from(47.5477, 21.644, 47.5277, 21.604), 0.0))
    }
}
