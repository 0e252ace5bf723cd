package app.core.util

import transit.model.Location
import transit.model.Place

/** Distances between map points, and whether a known place sits on a point of a drawn route. */
object GeoUtils {
    /** Great-circle distance in metres. */
    @JvmStatic
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double =
        hu.torsalor.util.distanceBetween(lat1, lon1, lat2, lon2)

    /** The place lies exactly at the location. */
    @JvmStatic
    fun isSamePlace(place: Place, location: Location): Boolean =
        place.latitude == location.latitude && place.longitude == location.longitude
}
