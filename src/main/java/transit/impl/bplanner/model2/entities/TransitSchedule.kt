package transit.impl.bplanner.model2.entities

import q.m.a.q_2
import q.m.a.s_2

/**
 * A schedule with the alerts affecting it.
 *
 * @property alertIds List of alert IDs affecting this schedule, if any.
 * @property schedules List of route schedules.
 */
@s_2(
    generateAdapter = true
)
/**
 * schedules is required; a missing alertIds becomes null, not an empty list.
 */
data class TransitSchedule(
    @q_2(name = "alertIds")
    val alertIds: List<String>? = null,
    @q_2(name = "schedules")
    val schedules: List<TransitScheduleRoute>
)
