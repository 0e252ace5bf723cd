/*
 * Holds a vehicle list, an update time and a notModified flag as a result of type 0.
 */
package app.trip.result;

import transit.model.Vehicle;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class VehicleListResult extends TimedResult {
    public final boolean notModified;
    public final List<Vehicle> vehicles;
    public final long updatedAt;

    public VehicleListResult(boolean notModified, List<? extends Vehicle> vehicles, long updatedAt) {
        super(0);
        // The list must be non-null even when notModified is set; an empty list is accepted.
        Intrinsics.checkNotNullParameter(vehicles, "vehicles");
        this.notModified = notModified;
        // The cast only widens the static element type; the list is kept as passed, not copied.
        this.vehicles = (List<Vehicle>) vehicles;
        this.updatedAt = updatedAt;
    }
}
