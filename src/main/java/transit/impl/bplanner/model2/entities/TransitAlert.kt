package transit.impl.bplanner.model2.entities

import q.m.a.q_2
import q.m.a.s_2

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
@s_2(
    generateAdapter = true
)
/**
 * Only id is required; every other field defaults to null when absent.
 */
data class TransitAlert(
    @q_2(name = "id")
    val id: String,
    @q_2(name = "start")
    val start: Long? = null,
    @q_2(name = "end")
    val end: Long? = null,
    @q_2(name = "timestamp")
    val timestamp: Long? = null,
    @q_2(name = "stopIds")
    val stopIds: List<String>? = null,
    @q_2(name = "routeIds")
    val routeIds: List<String>? = null,
    @q_2(name = "url")
    val url: TranslatedString? = null,
    @q_2(name = "header")
    val header: TranslatedString? = null,
    @q_2(name = "description")
    val description: TranslatedString? = null
)
