/*
 * Describes one leg of an itinerary: its times, delays, distance and mode, the stops it runs
 * between, and the stops passed on the way.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated Moshi adapter needs startTime, endTime, from, to and intermediateStops in the
 * JSON. The other fields fall back to zero or null when they are absent.
 */
@JsonClass(generateAdapter = true)
data class TransitTripPlanLeg(
    @Json(name = "startTime") val startTime: Long,
    @Json(name = "endTime") val endTime: Long,
    @Json(name = "departureDelay") val departureDelay: Long = 0,
    @Json(name = "arrivalDelay") val arrivalDelay: Long = 0,
    @Json(name = "distance") val distance: Double = 0.0,
    @Json(name = "mode") val mode: String? = null,
    @Json(name = "routeId") val routeId: String? = null,
    @Json(name = "tripId") val tripId: String? = null,
    @Json(name = "serviceDate") val serviceDate: String? = null,
    @Json(name = "from") val from: TransitTripPlanStop,
    @Json(name = "to") val to: TransitTripPlanStop,
    @Json(name = "legGeometry") val legGeometry: TransitPolyline? = null,
    @Json(name = "intermediateStops") val intermediateStops: List<TransitTripPlanStop>,
)
