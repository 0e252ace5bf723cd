/*
 * A latitude-longitude box whose north, south, east and west getters only rename its max and min
 * bounds.
 */
package transit.model

/** A bounding box in degrees. */
interface Area {
    val minLatitude: Double
    val minLongitude: Double
    val maxLatitude: Double
    val maxLongitude: Double

    val north: Double get() = maxLatitude
    val south: Double get() = minLatitude
    val east: Double get() = maxLongitude
    val west: Double get() = minLongitude
}
