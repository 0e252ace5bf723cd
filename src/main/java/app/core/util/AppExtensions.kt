package app.core.util

import transit.model.Location

/** A location that is set: not null and not the 0,0 that stands for "no fix yet". */
fun isValid(location: Location?): Boolean =
    location != null && !(location.latitude == 0.0 && location.longitude == 0.0)

/** Great-circle distance in metres. */
fun distanceTo(from: Location, to: Location): Double =
    hu.torsalor.util.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude)

/**
 * Bearing from [from] to [to] in degrees counter-clockwise from north (0 to 360): CompassView turns
 * its arrow by minus the angle it is given, so this plus the compass heading points the arrow at
 * [to] (due east is 270; facing east, 270 + 90 points straight ahead).
 */
fun bearingTo(from: Location, to: Location): Double {
    val lat1 = Math.toRadians(from.latitude)
    val lat2 = Math.toRadians(to.latitude)
    val dLon = Math.toRadians(to.longitude - from.longitude)
    val y = Math.sin(dLon) * Math.cos(lat2)
    val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)
    return (360.0 - Math.toDegrees(Math.atan2(y, x))) % 360.0
}
