/*
 * A realtime vehicle's position, bearing, plate, model, label, route and trip ids, and the time it
 * last reported.
 */
package transit.model

import app.transit.id.RouteId
import app.transit.id.TripId
import app.transit.id.VehicleId

/** A vehicle reported by realtime data. */
interface Vehicle {
    val id: VehicleId
    val location: Location?
    val bearing: Double
    val licensePlate: String?
    val model: String?
    val label: String?
    val route: AlertRoute?
    val lastUpdateTime: Long
    val routeId: RouteId?
    val tripId: TripId?

    fun hasBearing(): Boolean

    fun formatLicensePlate(): String?
}
