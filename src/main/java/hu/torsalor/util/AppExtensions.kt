/*
 * Computes the surface distance between two latitude and longitude points on a spherical Earth.
 */
package hu.torsalor.util

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Mean Earth radius in metres; the result scales linearly with it.
 */
const val EARTH_RADIUS_METERS = 6371008.8

/** Great-circle (haversine) distance in metres between two points given in degrees. */
fun distanceBetween(latitude1: Double, longitude1: Double, latitude2: Double, longitude2: Double): Double {
    val lat1 = Math.toRadians(latitude1)
    val lat2 = Math.toRadians(latitude2)
    val sinLat = sin((lat2 - lat1) / 2)
    val sinLon = sin(Math.toRadians(longitude2 - longitude1) / 2)
    val a = sinLat * sinLat + cos(lat1) * cos(lat2) * sinLon * sinLon
    // The asin of the square root of a is half the central angle. Points one degree of latitude
    // apart come out at about 111.2 km.
    return 2 * EARTH_RADIUS_METERS * asin(sqrt(a))
}
