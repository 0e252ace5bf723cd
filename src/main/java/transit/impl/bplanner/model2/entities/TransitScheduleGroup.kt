/*
 * Holds an optional headsign, which stays null when the "headsign" key is absent.
 */
package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TransitScheduleGroup(
    @Json(name = "headsign") @JvmField var headsign: String? = null
)
