/*
 * Describes the reported state of one transit vehicle decoded from JSON: its location and bearing,
 * the route, trip and stop it relates to, labels that identify it, and status values kept as raw
 * strings.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter requires only vehicleId. When other fields are absent from the JSON, they
 * default to null, and deviated defaults to false.
 */
@JsonClass(generateAdapter = true)
data class TransitVehicle(
    @Json(name = "vehicleId") @JvmField val vehicleId: String,
    @Json(name = "stopId") @JvmField val stopId: String? = null,
    @Json(name = "routeId") @JvmField val routeId: String? = null,
    @Json(name = "bearing") @JvmField val bearing: Double? = null,
    @Json(name = "location") @JvmField val location: TransitLocation? = null,
    @Json(name = "tripId") @JvmField val tripId: String? = null,
    @Json(name = "serviceDate") @JvmField val serviceDate: String? = null,
    @Json(name = "licensePlate") @JvmField val licensePlate: String? = null,
    @Json(name = "label") @JvmField val label: String? = null,
    @Json(name = "model") @JvmField val model: String? = null,
    @Json(name = "deviated") @JvmField val deviated: Boolean = false,
    @Json(name = "lastUpdateTime") @JvmField val lastUpdateTime: Int? = null,
    @Json(name = "status") @JvmField val status: String? = null,
    @Json(name = "congestionLevel") @JvmField val congestionLevel: String? = null,
    @Json(name = "vehicleRouteType") @JvmField val vehicleRouteType: String? = null,
    @Json(name = "stopDistancePercent") @JvmField val stopDistancePercent: Int? = null
)
