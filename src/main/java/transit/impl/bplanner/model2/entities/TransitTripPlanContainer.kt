/*
 * Wraps a trip-plan response that may carry a plan, an error, both or neither.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitTripPlanContainer(
    @Json(name = "plan") @JvmField val plan: TransitTripPlan? = null,
    @Json(name = "error") @JvmField val error: TransitTripPlanError? = null
)
