package transit.impl.bplanner.model2.entities

import q.m.a.q_2
import q.m.a.s_2

/**
 * The coordinates of a location.
 *
 * @property lat Latitude.
 * @property lon Longitude.
 */
@s_2(
    generateAdapter = true
)
/**
 * A missing lat or lon becomes 0.0, which can't be told apart from a real zero coordinate.
 */
data class TransitLocation(
    @q_2(name = "lat")
    val lat: Double = 0.0,
    @q_2(name = "lon")
    val lon: Double = 0.0
)
