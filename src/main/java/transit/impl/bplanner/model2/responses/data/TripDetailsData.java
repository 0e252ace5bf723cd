/*
 * Immutable holder for a trip-details response that pairs a TransitReferences with a
 * TransitTripDetails entry. Moshi is asked to generate its adapter, and the constructor parameters
 * map to the JSON keys "references" and "entry". Its equals, hashCode and toString compare and
 * print both fields.
 */
package transit.impl.bplanner.model2.responses.data;

import app.references.json.ReferencesAdapterMarker;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitTripDetails;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Trip details response: the trip entry together with its references.
 */
@JsonClass(generateAdapter = true)
public final class TripDetailsData implements ReferencesAdapterMarker {

    public final TransitReferences references;
    public final TransitTripDetails entry;

    public TripDetailsData(
            @Json(name = "references") TransitReferences references,
            @Json(name = "entry") TransitTripDetails entry
    ) {
        this.references = references;
        this.entry = entry;
    }

    /**
     * Builds a fresh instance from both arguments. Nothing is taken from this object, so a caller
     * must pass the field it wants to keep.
     */
    public final TripDetailsData copy(
            @Json(name = "references") TransitReferences references,
            @Json(name = "entry") TransitTripDetails entry
    ) {
        return new TripDetailsData(references, entry);
    }

    public String toString() {
        return "TripDetailsData(references=" + references + ", entry=" + entry + ")";
    }

    public int hashCode() {
        // A null field counts as 0. For example, a references hash of 2 and an entry hash of 5
        // give 2 * 31 + 5 = 67.
        return (references != null ? references.hashCode() : 0) * 31 + (entry != null ? entry.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TripDetailsData) {
                TripDetailsData data = (TripDetailsData) other;
                // Intrinsics.areEqual is null-safe, so two instances with null in the same field
                // still compare equal.
                if (Intrinsics.areEqual(references, data.references)
                        && Intrinsics.areEqual(entry, data.entry)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
