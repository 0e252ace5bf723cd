/*
 * Decodes one route's schedule, grouped into per-direction entries, with optional alert ids.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The generated adapter rejects JSON that lacks routeId or directions, because neither is nullable
 * or defaulted.
 */
@JsonClass(generateAdapter = true)
data class TransitScheduleRoute(
    @Json(name = "routeId") @JvmField val routeId: String,
    @Json(name = "alertIds") @JvmField var alertIds: List<String>? = null,
    @Json(name = "directions") @JvmField var directions: List<TransitRouteScheduleForDirection>
)
