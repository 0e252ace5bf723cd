package common.geo.util

import app.model.SimpleLocation
import common.util.ext.polylineLength
import transit.model.Location

/** The points of an encoded polyline (the common algorithm, 5 decimal digits). */
fun toLocations(encoded: String): List<Location> {
    val points = ArrayList<Location>()
    var index = 0
    var lat = 0
    var lon = 0
    while (index < encoded.length) {
        for (coordinate in 0..1) {
            var shift = 0
            var result = 0
            var b: Int
            do {
                // Each character carries 5 bits plus 63; a set 0x20 bit means more chunks follow.
                // A string cut off mid-value throws StringIndexOutOfBoundsException.
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            // Zigzag sign: an odd result is negative, e.g. 3 gives -2.
            val delta = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            if (coordinate == 0) lat += delta else lon += delta
        }
        // Deltas add up, so each point is relative to the one before; 4712345 becomes 47.12345.
        points.add(SimpleLocation(lat / 1e5, lon / 1e5))
    }
    return points
}

/** Length in whole metres of the line through the points. */
fun distanceOf(latitudes: DoubleArray?, longitudes: DoubleArray?): Long = polylineLength(latitudes, longitudes)
