/*
 * Pins TransitFormat's rounding and unit switch points with worked values: minutes round at the
 * half minute, distances change to kilometres at 999.5 m, and file sizes keep one decimal only
 * below ten units. Expected decimal strings are built with String.format, so they use the same
 * default-locale separator as the formatter.
 */
package app.text.format

import hu.torsalor.menetrend.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Times, durations and distances as the lists and the planner show them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class TransitFormatTest {

    @Test
    fun minutesRoundToTheNearestMinuteAfterUpdateLocale() {
        TransitFormat.updateLocale(App.getInstance())
        // 89,999 ms is 1.49998 minutes and rounds to 1. Exactly 90,000 ms is 1.5 minutes and
        // rounds up to 2.
        assertEquals("1 min", TransitFormat.formatMinutes(89_999))
        assertEquals("2 min", TransitFormat.formatMinutes(90_000))
        // 300,000 − 29,000 = 271,000 ms, which is about 4.52 minutes and rounds to 5.
        assertEquals("5'", TransitFormat.formatMinutesShort(5 * 60_000L - 29_000))
        assertEquals("12:05", TransitFormat.formatTime(TransitFormat.dateFromInt(20240315).apply { hours = 12; minutes = 5 }))
    }

    @Test
    fun distanceSwitchesToKilometresAt999AndAHalfMetres() {
        assertEquals("999 m", TransitFormat.formatDistance(999.4))
        // 999.5 m rounds up to 1000 and so shows as "1.0 km", never as "1000 m". NaN gives an
        // empty string.
        assertEquals(String.format("%.1f km", 1.0), TransitFormat.formatDistance(999.5))
        assertEquals("", TransitFormat.formatDistance(Double.NaN))
    }

    @Test
    fun fileSizeUsesOneDecimalBelowTenUnits() {
        assertEquals("512 B", TransitFormat.formatFileSize(512))
        // 1,572,864 bytes is 1.5 × 1024², so it shows one decimal. 12 MiB is at least ten units
        // and shows none.
        assertEquals(String.format("%.1f MB", 1.5), TransitFormat.formatFileSize(1_572_864))
        assertEquals("12 MB", TransitFormat.formatFileSize(12L * 1024 * 1024))
    }
}
