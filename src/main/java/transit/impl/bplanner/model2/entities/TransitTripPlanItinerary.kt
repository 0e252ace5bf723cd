/*
 * Models one planned itinerary decoded from JSON, made up of its list of legs.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * An absent walkDistance decodes as 0.0.
 */
@JsonClass(generateAdapter = true)
data class TransitTripPlanItinerary(
    @Json(name = "startTime") @JvmField val startTime: Long,
    @Json(name = "endTime") @JvmField val endTime: Long,
    @Json(name = "walkDistance") @JvmField val walkDistance: Double = 0.0,
    @Json(name = "legs") @JvmField val legs: List<TransitTripPlanLeg>,
)
