/*
 * Orders Departure objects by ascending timestamp.
 */
package app.planner.api;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

import transit.model.Departure;

public final class TimestampComparator
    implements Comparator
{

    /**
     * Rejects null arguments, then returns -1 if lhs is earlier, 1 if later and 0 if equal; for
     * example, 100 against 200 gives -1. Arguments that are not a Departure throw
     * ClassCastException.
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

    public TimestampComparator()
    {
    }
}
