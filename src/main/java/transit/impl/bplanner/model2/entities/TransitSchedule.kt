package transit.impl.bplanner.model2.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A schedule with the alerts affecting it.
 *
 * @property alertIds List of alert IDs affecting this schedule, if any.
 * @property schedules List of route schedules.
 */
@JsonClass(
    generateAdapter = true
)
/**
 * schedules is required; a missing alertIds becomes null, not an empty list.
 */
data class TransitSchedule(
    @Json(name = "alertIds")
    @JvmField val alertIds: List<String>? = null,
    @Json(name = "schedules")
    @JvmField val schedules: List<TransitScheduleRoute>
)
