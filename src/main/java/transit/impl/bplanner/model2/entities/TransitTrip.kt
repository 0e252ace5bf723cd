package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is required; an absent bikesAllowed or wheelchairAccessible flag reads as false, the
 * same as an explicit no.
 */
@JsonClass(generateAdapter = true)
data class TransitTrip(
    @Json(name = "id") val id: String,
    @Json(name = "routeId") val routeId: String? = null,
    @Json(name = "bikesAllowed") val bikesAllowed: Boolean = false,
    @Json(name = "wheelchairAccessible") val wheelchairAccessible: Boolean = false,
    @Json(name = "tripHeadsign") val tripHeadsign: String? = null
)
