/*
 * Decodes a trip's id, route id, headsign and its bike and wheelchair flags.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only id is required. Absent flags decode as false, so an absent flag looks the same as an
 * explicit false.
 */
@JsonClass(generateAdapter = true)
data class TransitTrip(
    @Json(name = "id") @JvmField val id: String,
    @Json(name = "routeId") @JvmField val routeId: String? = null,
    @Json(name = "bikesAllowed") @JvmField val bikesAllowed: Boolean = false,
    @Json(name = "wheelchairAccessible") @JvmField val wheelchairAccessible: Boolean = false,
    @Json(name = "tripHeadsign") @JvmField val tripHeadsign: String? = null
)
