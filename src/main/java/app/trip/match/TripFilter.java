package app.trip.match;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for Trip Filters
 */
public abstract class TripFilter {
    public boolean valid;

    /**
     * Check to see if the current TripFilter will cover the given TripFilter
     * @param other Another TripFilter
     * @return Whether or not the two TripFilters are a match and can be used interchangeably
     */
    @SuppressWarnings("WeakerAccess")
    public boolean matches(TripFilter other) {
        // The base filter never matches anything; subclasses override this to define their own
        // equivalence rules.
        Intrinsics.checkNotNullParameter(other, "other");
        return false;
    }
}
