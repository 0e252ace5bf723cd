package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An absent lat or lon reads as 0.0, which cannot be told apart from a real zero coordinate.
 */
@JsonClass(generateAdapter = true)
data class TransitStop(
    @Json(name = "id") val id: String,
    @Json(name = "lat") val lat: Double = 0.0,
    @Json(name = "lon") val lon: Double = 0.0,
    @Json(name = "name") val name: String? = null
)
