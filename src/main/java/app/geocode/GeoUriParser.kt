/*
 * Turns the text of a geo: URI into coordinates or an address. GEO_PATTERN splits the URI into the
 * part after "geo:" and an optional query. parse matches that part against COORD_PATTERN. If it
 * does not match, parse keeps the text as a URL-decoded address. If it does, parse reads latitude,
 * longitude, optional altitude and an optional bracketed label, checks their ranges and then
 * copies them into a caller-owned GeoResult.
 */
package app.geocode

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.regex.Pattern

/**
 * Parser for geo: URIs.
 */
internal object GeoUriParser {
    /**
     * Group 1 is everything after "geo:" up to the first "?", and group 2 is whatever follows that
     * "?". For example, "geo:47.5,19.04?z=12" gives "47.5,19.04" and "z=12".
     */
    val GEO_PATTERN =
        Pattern.compile("geo:([^?]+)(?:\\?(.*))?", Pattern.CASE_INSENSITIVE)

    /**
     * Groups are latitude, longitude, optional altitude and an optional label in parentheses. For
     * example, "47.5,19.04,120 (Market Hall)" gives 47.5, 19.04, 120 and "Market Hall".
     */
    val COORD_PATTERN =
        Pattern.compile(
            "([\\-0-9.]+),([\\-0-9.]+)(?:,([\\-0-9.]+))?(?:\\s*\\((.*)\\))?",
            Pattern.CASE_INSENSITIVE,
        )

    /**
     * Mutable so that parse can fill in an instance supplied by the caller. Fields that a parse
     * does not reach keep their earlier values.
     */
    data class GeoResult(
        var latitude: Double = 0.0,
        var longitude: Double = 0.0,
        var altitude: Double = 0.0,
        var address: String? = null,
        var zoom: Int = 0,
    )

    /**
     * Fills [result] from the coordinate part of a geo: URI. Text that is not
     * coordinates is taken as an address.
     */
    fun parse(result: GeoResult, str: String): Boolean {
        val m = COORD_PATTERN.matcher(str)
        return if (!m.matches()) {
            // Blank or whitespace-only text is neither coordinates nor an address, so parse
            // returns false and leaves result unchanged.
            if (str.trim().isNotEmpty()) {
                result.address =
                    try {
                        // URLDecoder turns "+" into a space and decodes %xx escapes. A malformed
                        // escape such as "%zz" throws IllegalArgumentException, and the trimmed
                        // raw text is kept instead.
                        URLDecoder.decode(str.trim(), "UTF-8")
                    } catch (ignored: UnsupportedEncodingException) {
                        str.trim()
                    } catch (ignored: IllegalArgumentException) {
                        str.trim()
                    }
                true
            } else {
                false
            }
        } else {
            val latitude: Double
            val longitude: Double
            var altitude = 0.0
            var address: String?
            try {
                latitude = parseCoordinate(m.group(1)!!)
                // Out-of-range values return before any field of result is written. For example,
                // "95,10" leaves result exactly as it was.
                if ((latitude > 90.0) || (latitude < -90.0)) {
                    return false
                }
                longitude = parseCoordinate(m.group(2)!!)
                if ((longitude > 180.0) || (longitude < -180.0)) {
                    return false
                }
                if (m.group(3) != null) {
                    altitude = parseCoordinate(m.group(3)!!)
                }
                address = m.group(4)
                if (address != null) {
                    try {
                        address = URLDecoder.decode(address, "UTF-8")
                    } catch (ignored: UnsupportedEncodingException) {
                    } catch (ignored: IllegalArgumentException) {
                    }
                }
            } catch (ex: NumberFormatException) {
                return false
            }
            // Fields are assigned only after every check has passed, so a rejected coordinate
            // string never leaves result half-filled.
            result.latitude = latitude
            result.longitude = longitude
            result.altitude = altitude
            result.address = address
            true
        }
    }

    // Negative infinity for text that is not a number, so the range checks reject it
    fun parseCoordinate(str: String): Double {
        var result = Double.NEGATIVE_INFINITY
        try {
            result = str.toDouble()
        } catch (ignored: NumberFormatException) {
        }
        return result
    }
}
