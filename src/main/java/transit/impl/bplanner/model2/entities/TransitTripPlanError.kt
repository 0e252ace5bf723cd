/*
 * Decodes a trip-plan error: an optional message and an optional string list under "missing".
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanError(
    @Json(name = "message") @JvmField val message: String? = null,
    @Json(name = "missing") @JvmField val missing: List<String>? = null
)
