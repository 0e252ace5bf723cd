package transit.model.views

/** A route shape drawn on the map between two zoom levels. */
interface Polyline {
    val minZoom: Int
    val color: Int
    val maxZoom: Int
    val width: Int
    /**
     * latitudes and longitudes pair by index, so their lengths must match.
     */
    val latitudes: DoubleArray
    val longitudes: DoubleArray
}
