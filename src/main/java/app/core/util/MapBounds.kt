package app.core.util

import app.model.SimpleArea
import transit.model.Area

/**
 * The box south..north, west..east grown around its centre by [factor] in both directions
 * (1.25 gives a box a quarter larger each way).
 */
fun expandBounds(south: Double, west: Double, north: Double, east: Double, factor: Double): Area {
    // Half of the grown span. South 47.0, north 47.2 and factor 1.25 give 0.125, so the box
    // becomes 46.975..47.225. A factor below 1 shrinks the box.
    val halfLat = (north - south) * factor / 2
    val halfLon = (east - west) * factor / 2
    val centerLat = (north + south) / 2
    val centerLon = (east + west) / 2
    return SimpleArea(centerLat - halfLat, centerLon - halfLon, centerLat + halfLat, centerLon + halfLon)
}

/** True when the point lies in the area, edges included. */
fun isInside(area: Area, latitude: Double, longitude: Double): Boolean =
    latitude in area.minLatitude..area.maxLatitude && longitude in area.minLongitude..area.maxLongitude
