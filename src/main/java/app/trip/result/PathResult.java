/*
 * Carries one path with its alerts, index, vehicle, seat count and progress as a result of type 0.
 */
package app.trip.result;

import transit.model.Alert;
import transit.model.Vehicle;
import transit.model.PathInfo;
import kotlin.jvm.internal.Intrinsics;

public final class PathResult extends TimedResult {
    public final Alert[] alerts;
    public final int index;
    public final PathInfo path;
    public final float progress;
    /**
     * The only field that can change after construction; it is -1 until a score is assigned.
     */
    public float score;
    public final int seats;
    public final Vehicle vehicle;

    public PathResult(PathInfo pathInfo, Alert[] serviceAlerts, int index, Vehicle vehicle, int seats, float progress) {
        super(0);
        Intrinsics.checkNotNullParameter(pathInfo, "path");
        Intrinsics.checkNotNullParameter(serviceAlerts, "alerts");
        this.path = pathInfo;
        this.alerts = serviceAlerts;
        this.index = index;
        // The vehicle is not null-checked and may be null.
        this.vehicle = vehicle;
        this.seats = seats;
        this.progress = progress;
        this.score = -1.0f;
    }
}
