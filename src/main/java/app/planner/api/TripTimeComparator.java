/*
 * Orders Departure objects by ascending timestamp, using the same rule as TimestampComparator.
 */
package app.planner.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import transit.model.Departure;

public final class TripTimeComparator
    implements Comparator
{

    /**
     * Throws on null, then returns -1, 0 or 1 by timestamp; for example, 300 against 300 gives 0.
     * Arguments that are not a Departure throw ClassCastException.
     */
    public int compare(Object obj, Object obj1)
    {
        Departure lhs = (Departure)obj;
        Departure rhs = (Departure)obj1;
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        long lhsTime = lhs.getTimestamp();
        long rhsTime = rhs.getTimestamp();
        return lhsTime >= rhsTime ? ((byte) (lhsTime != rhsTime ? 0x000001 : 0)) : -1;
    }

    public TripTimeComparator()
    {
    }
}
