package util.geo

import transit.model.Area
import transit.model.Location

/** The latitude halfway between the area's south and north edges. */
fun Area.centerLat(): Double = (minLatitude + maxLatitude) / 2

/** The longitude halfway between the area's west and east edges. */
fun Area.centerLon(): Double = (minLongitude + maxLongitude) / 2

/** True when the location lies inside the area, edges included; false when either is missing. */
fun Area?.isInArea(location: Location?): Boolean =
    this != null && location != null &&
        location.latitude in minLatitude..maxLatitude && location.longitude in minLongitude..maxLongitude

/** A location is usable when it is known: a fix at exactly 0, 0 stands for none. */
val Location?.isUsable: Boolean
    get() = this != null && (latitude != 0.0 || longitude != 0.0)
