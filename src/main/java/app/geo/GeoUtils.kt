package app.geo

import transit.model.Location

/** Distances and bearings between map points, for the stop rows. */
object GeoUtils {
    /** A location that is set: not null and not the 0,0 that stands for "no fix yet". */
    @JvmStatic
    fun isValid(location: Location?): Boolean =
        location != null && !(location.latitude == 0.0 && location.longitude == 0.0)

    /** Great-circle distance in metres. */
    @JvmStatic
    fun distance(from: Location, to: Location): Double =
        hu.torsalor.util.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude)

    /** Initial bearing from [from] to [to], in degrees clockwise from north (0 to 360). */
    @JvmStatic
    fun bearing(from: Location, to: Location): Double {
        val lat1 = Math.toRadians(from.latitude)
        val lat2 = Math.toRadians(to.latitude)
        val dLon = Math.toRadians(to.longitude - from.longitude)
        // Forward-azimuth formula. y is the east component and x the north component of the
        // initial direction.
        val y = Math.sin(dLon) * Math.cos(lat2)
        val x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon)
        // atan2 gives -180..180. Adding 360 and taking the remainder maps it to 0..360, so -90
        // (due west) becomes 270.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0
    }
}
