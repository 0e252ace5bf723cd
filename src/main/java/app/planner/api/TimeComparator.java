/*
 * Orders Departure objects by ascending timestamp, returning -1, 0 or 1; INSTANCE is a shared copy
 * with no state.
 */
package app.planner.api;

import java.util.Comparator;

import transit.model.Departure;

public final class TimeComparator<T>
    implements Comparator
{

    /**
     * A raw Comparator: any argument that is not a Departure throws ClassCastException.
     */
    public int compare(Object obj, Object obj1)
    {
        Departure lhs = (Departure)obj;
        Departure rhs = (Departure)obj1;
        return lhs.getTimestamp() < rhs.getTimestamp() ? -1 : lhs.getTimestamp() > rhs.getTimestamp() ? 1 : 0;
    }

    public static final TimeComparator INSTANCE = new TimeComparator<>();


    public TimeComparator()
    {
    }
}
