package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The coordinates of a location.
 *
 * @property lat Latitude.
 * @property lon Longitude.
 */
@JsonClass(
    generateAdapter = true
)
/**
 * A missing lat or lon becomes 0.0, which can't be told apart from a real zero coordinate.
 */
data class TransitLocation(
    @Json(name = "lat")
    @JvmField val lat: Double = 0.0,
    @Json(name = "lon")
    @JvmField val lon: Double = 0.0
)
