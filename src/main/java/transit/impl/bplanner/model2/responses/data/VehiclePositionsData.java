/*
 * Immutable holder for a vehicle-positions response that pairs a TransitReferences with a list of
 * TransitVehicle. The parameters are mapped to the JSON keys "references" and "list" for a
 * Moshi-generated adapter. equals, hashCode and toString are based on these two fields.
 */
package transit.impl.bplanner.model2.responses.data;

import app.references.json.ReferencesAdapterMarker;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitVehicle;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Vehicle positions response: the vehicle list together with its references.
 */
@JsonClass(generateAdapter = true)
public final class VehiclePositionsData implements ReferencesAdapterMarker {

    public final TransitReferences references;
    public final List<TransitVehicle> list;

    public VehiclePositionsData(
            @Json(name = "references") TransitReferences references,
            @Json(name = "list") List<TransitVehicle> list
    ) {
        this.references = references;
        // The list is stored as passed in, so later changes made through the caller's reference
        // show up here.
        this.list = list;
    }

    /**
     * Both values must be supplied; neither defaults to this instance's field.
     */
    public final VehiclePositionsData copy(
            @Json(name = "references") TransitReferences references,
            @Json(name = "list") List<TransitVehicle> list
    ) {
        return new VehiclePositionsData(references, list);
    }

    public String toString() {
        return "VehiclePositionsData(references=" + references + ", list=" + list + ")";
    }

    public int hashCode() {
        // The list contributes through List.hashCode. For example, a references hash of 3 and an
        // empty list, whose hash is 1, give 3 * 31 + 1 = 94.
        return (references != null ? references.hashCode() : 0) * 31 + (list != null ? list.hashCode() : 0);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof VehiclePositionsData) {
                VehiclePositionsData data = (VehiclePositionsData) other;
                // Lists compare element by element, so equal vehicles in the same order make two
                // instances equal.
                if (Intrinsics.areEqual(references, data.references)
                        && Intrinsics.areEqual(list, data.list)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
