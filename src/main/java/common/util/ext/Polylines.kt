package common.util.ext

import common.geo.util.toLocations
import transit.model.Location

/** The points of an encoded polyline. */
fun decodePolyline(encoded: String): List<Location> = toLocations(encoded)
