/*
 * Immutable value holding a span of a route variant as two stop indices and a ServiceStatus, bound
 * to the JSON keys first_stop_index, last_stop_index and status. Equality and hashing compare all
 * three fields by value.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class RouteVariantSegmentDetails {

    public final int firstStopIndex;
    public final int lastStopIndex;
    public final ServiceStatus status;

    public RouteVariantSegmentDetails(
            @Json(name = "first_stop_index") int firstStopIndex,
            @Json(name = "last_stop_index") int lastStopIndex,
            ServiceStatus status) {
        // status must not be null; the two indices are stored as given.
        Intrinsics.checkNotNullParameter(status, "status");
        this.firstStopIndex = firstStopIndex;
        this.lastStopIndex = lastStopIndex;
        this.status = status;
    }

    /**
     * Builds a new instance from all three arguments; nothing is carried over from this one.
     */
    public final RouteVariantSegmentDetails copy(@Json(name = "first_stop_index") int firstStopIndex, @Json(name = "last_stop_index") int lastStopIndex, ServiceStatus status) {
        Intrinsics.checkNotNullParameter(status, "status");
        return new RouteVariantSegmentDetails(firstStopIndex, lastStopIndex, status);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof RouteVariantSegmentDetails)
                    && firstStopIndex == ((RouteVariantSegmentDetails) obj).firstStopIndex
                    && lastStopIndex == ((RouteVariantSegmentDetails) obj).lastStopIndex
                    && Intrinsics.areEqual(status, ((RouteVariantSegmentDetails) obj).status);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31. For first 2 and last 5, (2*31+5)*31 gives 2077,
        // and the status hash is added to that.
        return (((firstStopIndex * 31) + lastStopIndex) * 31) + (status != null ? status.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RouteVariantSegmentDetails(firstStopIndex=" + firstStopIndex + ", lastStopIndex=" + lastStopIndex + ", status=" + status + ")";
    }
}
