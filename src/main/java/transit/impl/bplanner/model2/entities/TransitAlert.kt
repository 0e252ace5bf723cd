package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Describes a service alert or disruption affecting the transit system.
 *
 * @property id Identifier of the alert.
 * @property start Time when the alert becomes active, or null if not applicable.
 * @property end Time when the alert expires, or null if not applicable.
 * @property timestamp Timestamp of the alert, or null if not provided.
 * @property stopIds IDs of stops affected by this alert, or null if not applicable.
 * @property routeIds IDs of routes affected by this alert, or null if not applicable.
 * @property url Link to additional information, or null if not available.
 * @property header Short alert summary, or null if not provided.
 * @property description Full alert description, or null if not provided.
 */
@JsonClass(
    generateAdapter = true
)
/**
 * Only id is required; every other field defaults to null when absent.
 */
data class TransitAlert(
    @Json(name = "id")
    @JvmField val id: String,
    @Json(name = "start")
    @JvmField val start: Long? = null,
    @Json(name = "end")
    @JvmField val end: Long? = null,
    @Json(name = "timestamp")
    @JvmField val timestamp: Long? = null,
    @Json(name = "stopIds")
    @JvmField val stopIds: List<String>? = null,
    @Json(name = "routeIds")
    @JvmField val routeIds: List<String>? = null,
    @Json(name = "url")
    @JvmField val url: TranslatedString? = null,
    @Json(name = "header")
    @JvmField val header: TranslatedString? = null,
    @Json(name = "description")
    @JvmField val description: TranslatedString? = null
)
