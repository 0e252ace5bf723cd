package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only vehicleId is required; a missing deviated reads as false. The nullable Int fields keep a
 * missing value apart from zero. A lastUpdateTime outside the Int range makes Moshi reject the
 * whole vehicle.
 */
@JsonClass(generateAdapter = true)
data class TransitVehicle(
    @Json(name = "vehicleId") val vehicleId: String,
    @Json(name = "stopId") val stopId: String? = null,
    @Json(name = "routeId") val routeId: String? = null,
    @Json(name = "bearing") val bearing: Double? = null,
    @Json(name = "location") val location: TransitLocation? = null,
    @Json(name = "tripId") val tripId: String? = null,
    @Json(name = "serviceDate") val serviceDate: String? = null,
    @Json(name = "licensePlate") val licensePlate: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "model") val model: String? = null,
    @Json(name = "deviated") val deviated: Boolean = false,
    @Json(name = "lastUpdateTime") val lastUpdateTime: Int? = null,
    @Json(name = "status") val status: String? = null,
    @Json(name = "congestionLevel") val congestionLevel: String? = null,
    @Json(name = "vehicleRouteType") val vehicleRouteType: String? = null,
    @Json(name = "stopDistancePercent") val stopDistancePercent: Int? = null
)
