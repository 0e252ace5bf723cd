/*
 * An Alert with id, title, url, validity window and affected routes. The text, alert level and
 * severity are plain constructor parameters and are not stored. hasUrl accepts only urls starting
 * with http: or https:, ignoring case, and returns false for null.
 */
package transit.impl.bplanner.model

import transit.model.Alert
import transit.model.AlertRoute

class ServiceAlert(
    override val id: String,
    override val title: String?,
    text: String?,
    override val url: String?,
    alertLevel: Int,
    severity: Int,
    override val startTime: Long,
    override val endTime: Long,
    override val routes: Array<AlertRoute>
) : Alert {
    override fun hasUrl() = url?.lowercase()?.let { it.startsWith("http:") || it.startsWith("https:") } ?: false
}
