/*
 * Describes a trip-plan stop by name, id, coordinates, and arrival and departure times.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every field has a default, so absent values decode as null or zero.
 */
@JsonClass(generateAdapter = true)
data class TransitTripPlanStop(
    @Json(name = "name") @JvmField val name: String? = null,
    @Json(name = "stopId") @JvmField val stopId: String? = null,
    @Json(name = "lon") @JvmField val lon: Double = 0.0,
    @Json(name = "lat") @JvmField val lat: Double = 0.0,
    @Json(name = "arrival") @JvmField val arrival: Long = 0,
    @Json(name = "departure") @JvmField val departure: Long = 0,
)
