/*
 * An immutable value holding a trip plan's origin stop, destination stop and list of itineraries,
 * with Moshi mapping the from, to and itineraries JSON keys onto the constructor. Equality,
 * hashing and the text form all cover those three fields in the same order.
 */
package transit.impl.bplanner.model2.entities;

import java.util.List;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

/**
 * generateAdapter = true makes Moshi look up a companion adapter class named after this type
 * instead of reading fields by reflection.
 */
@JsonClass(generateAdapter = true)
public final class TransitTripPlan {
    public final TransitTripPlanStop from;
    public final TransitTripPlanStop to;
    public final List<TransitTripPlanItinerary> itineraries;

    /**
     * Each argument throws when null, so every plan has both stops and a list, though the list may
     * be empty.
     */
    public TransitTripPlan(
            @Json(name = "from") TransitTripPlanStop from,
            @Json(name = "to") TransitTripPlanStop to,
            @Json(name = "itineraries") List<TransitTripPlanItinerary> itineraries) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        Intrinsics.checkNotNullParameter(itineraries, "itineraries");
        this.from = from;
        this.to = to;
        this.itineraries = itineraries;
    }

    /**
     * Applies the same null checks as the constructor and returns a new plan; the list reference
     * is stored as given.
     */
    public final TransitTripPlan copy(@Json(name = "from") TransitTripPlanStop from, @Json(name = "to") TransitTripPlanStop to, @Json(name = "itineraries") List<TransitTripPlanItinerary> itineraries) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        Intrinsics.checkNotNullParameter(itineraries, "itineraries");
        return new TransitTripPlan(from, to, itineraries);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TransitTripPlan) {
                TransitTripPlan other = (TransitTripPlan) obj;
                if (Intrinsics.areEqual(this.from, other.from) && Intrinsics.areEqual(this.to, other.to) && Intrinsics.areEqual(this.itineraries, other.itineraries)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        TransitTripPlanStop fromStop = this.from;
        int itinerariesHash = 0;
        int fromHash = (fromStop != null ? fromStop.hashCode() : 0) * 31;
        TransitTripPlanStop toStop = this.to;
        int toHash = (fromHash + (toStop != null ? toStop.hashCode() : 0)) * 31;
        List<TransitTripPlanItinerary> itineraryList = this.itineraries;
        if (itineraryList != null) {
            itinerariesHash = itineraryList.hashCode();
        }
        return toHash + itinerariesHash;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder("TransitTripPlan(from=");
        builder.append(this.from);
        builder.append(", to=");
        builder.append(this.to);
        builder.append(", itineraries=");
        return builder.append(this.itineraries).append(")").toString();
    }
}
