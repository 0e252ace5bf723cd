/*
 * Checks that a stop id survives toRemoteId followed by parseStopId, and that stringDistance
 * counts edits between two labels.
 */
package app.util

import app.transit.id.StopId
import common.util.ext.toRemoteId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules a route favourite rests on when the timetable database changes. */
@RunWith(RobolectricTestRunner::class)
class FavoriteRulesTest {

    @Test
    fun storedStopIdReadsBackSplitAtTheFirstSeparator() {
        val id = StopId("BKK", "F0_1")
        assertEquals("BKK_F0_1", id.toRemoteId())
        // Parsing splits only at the first underscore, so "BKK_F0_1" gives back "F0_1" with its
        // own underscore intact.
        assertEquals(id, parseStopId(id.toRemoteId()))
    }

    @Test
    fun closestDirectionLabelHasTheSmallestEditDistance() {
        assertEquals(0, stringDistance("Nagyerdő#####", "Nagyerdő#####"))
        // Turning "kitten" into "sitting" takes two substitutions and one insertion, which is 3.
        // An empty string against a five-letter one costs five insertions.
        assertEquals(3, stringDistance("kitten", "sitting"))
        assertEquals(5, stringDistance("", "Vasút"))
    }
}
