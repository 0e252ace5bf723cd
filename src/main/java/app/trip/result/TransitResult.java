/*
 * Holds departures and alerts together with limit, offset and sort order values and realtime and
 * complete flags, as the shared base of RealtimeResult and ScheduleResult.
 */
package app.trip.result;

import transit.model.Departure;
import transit.model.Alert;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for all transit data query results
 */
public abstract class TransitResult extends TimedResult {

    public final Departure[] departures;
    public final Alert[] alerts;
    public final int limit;
    public final int offset;
    public final int sortOrder;
    public final boolean realtime;
    public final boolean complete;

    public TransitResult(Departure[] departures, Alert[] alerts, int limit, int offset, int sortOrder, int type, boolean realtime, boolean complete) {
        super(0);
        // Both arrays must be non-null; an empty array is accepted.
        Intrinsics.checkNotNullParameter(departures, "departures");
        Intrinsics.checkNotNullParameter(alerts, "alerts");
        // The arrays are stored as passed, not copied, so later writes to them show through this
        // result.
        this.departures = departures;
        this.alerts = alerts;
        this.limit = limit;
        this.offset = offset;
        this.sortOrder = sortOrder;
        this.realtime = realtime;
        this.complete = complete;
    }
}
