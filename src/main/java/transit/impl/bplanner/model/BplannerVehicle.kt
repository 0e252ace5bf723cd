/*
 * An immutable vehicle report implementing Vehicle: position, bearing, plate, model, label, route
 * and trip references, update time and three status flags. A NaN bearing means no bearing is
 * known. formatLicensePlate adds a hyphen only to plates of exactly three capital letters followed
 * by three digits.
 */
package transit.impl.bplanner.model

import transit.model.AlertRoute
import transit.model.Location
import transit.model.Vehicle
import app.transit.id.RouteId
import app.transit.id.TripId
import app.transit.id.VehicleId
import java.util.regex.Pattern

data class BplannerVehicle(
    override val id: VehicleId,
    override val location: Location?,
    override val bearing: Double,
    override val licensePlate: String?,
    override val model: String?,
    override val label: String?,
    override val route: AlertRoute?,
    override val lastUpdateTime: Long,
    override val routeId: RouteId?,
    override val tripId: TripId?,
    val isDeviated: Boolean,
    val isCongested: Boolean,
    val isAtStop: Boolean
) : Vehicle {
    override fun hasBearing() = !bearing.isNaN()

    /**
     * Example: "ABC123" becomes "ABC-123". "abc123", "ABC1234" and "AB1234" are returned
     * unchanged, and null stays null.
     */
    override fun formatLicensePlate(): String? {
        licensePlate?.let {
            // matches() requires the whole string to fit the pattern. The pattern is compiled
            // again on every call.
            if (Pattern.compile("[A-Z][A-Z][A-Z][0-9][0-9][0-9]").matcher(it).matches()) {
                return StringBuilder().let {
                    it.append(licensePlate.substring(0, 3))
                    it.append("-")
                    it.append(licensePlate.substring(3))
                    it.toString()
                }
            }
        }

        return licensePlate
    }
}
