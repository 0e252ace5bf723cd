/*
 * Decides whether another TimeWindowFilter can stand in for this one: both starts and both ends
 * must each lie within 15 minutes of each other, and the labels must be equal.
 */
package app.trip.match;

import kotlin.jvm.internal.Intrinsics;

import java.util.Date;

public final class TimeWindowFilter extends TripFilter {
    public final Date start;
    public final Date end;
    public final String label;

    public TimeWindowFilter(Date start, Date end, String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    @Override
    public boolean matches(TripFilter tripFilter) {
        Intrinsics.checkNotNullParameter(tripFilter, "other");
        if (!(tripFilter instanceof TimeWindowFilter)) {
            return false;
        }
        Date date = this.start;
        // Any null start, on either side, means no match, even when both starts are null; the same
        // holds for ends below.
        if (date == null || ((TimeWindowFilter) tripFilter).start == null) {
            return false;
        }
        // Date.getTime is in milliseconds, so 15 * 60 * 1000 = 900,000 ms is 15 minutes; starts of
        // 10:00:00 and 10:14:59 pass, 10:00:00 and 10:15:01 do not.
        long maxDifference = 15 * 60 * 1000;
        if (Math.abs(date.getTime() - ((TimeWindowFilter) tripFilter).start.getTime()) > maxDifference) {
            return false;
        }
        Date date2 = this.end;
        if (date2 == null || ((TimeWindowFilter) tripFilter).end == null) {
            return false;
        }
        if (Math.abs(date2.getTime() - ((TimeWindowFilter) tripFilter).end.getTime()) > maxDifference) {
            return false;
        }
        // Two null labels count as equal.
        return Intrinsics.areEqual(this.label, ((TimeWindowFilter) tripFilter).label);
    }
}
