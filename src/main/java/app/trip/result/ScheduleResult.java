/*
 * Adds no state and passes every argument on to TransitResult; only its class tells it apart from
 * RealtimeResult.
 */
package app.trip.result;

import transit.model.Departure;
import transit.model.Alert;

public final class ScheduleResult extends TransitResult {
    public ScheduleResult(Departure[] departures, Alert[] alerts, int limit, int offset, int sortOrder, int type, boolean realtime, boolean complete) {
        super(departures, alerts, limit, offset, sortOrder, type, realtime, complete);
    }
}
