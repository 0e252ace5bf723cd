/*
 * One feed stop with its native id, zone, served routes and access flags; isStop always returns
 * true for it.
 */
package transit.model

import app.transit.id.StopId

interface StopPlace : Stop {
    val stopId: StopId
    val nativeId: Int
    val code: String?
    val zone: Int
    val routes: Array<out AlertRoute>
    val locationDescription: String
    val isAccessible: Boolean
    val isFullyServed: Boolean

    override val isStop: Boolean get() = true
}
