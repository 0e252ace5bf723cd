package transit.model

/** A point on the map, in degrees. */
interface Location {
    /**
     * A value of exactly 0, 0 counts as no fix for isUsable.
     */
    val latitude: Double
    val longitude: Double
}
