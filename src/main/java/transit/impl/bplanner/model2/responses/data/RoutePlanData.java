/*
 * Pairs the shared reference tables with a trip plan container, as read from a JSON object with
 * the keys "references" and "entry". Both values are required; the constructor and copy reject
 * null. RoutePlanDataJsonAdapter reads those keys and calls the constructor, and equality, hashing
 * and the text form combine the two fields in the same order.
 */
package transit.impl.bplanner.model2.responses.data;

import app.references.json.ReferencesAdapterMarker;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitTripPlanContainer;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Class with references and {@link transit.impl.bplanner.model2.entities.TransitTripPlanContainer}, the trip plan container.
 */
@JsonClass(generateAdapter = true)
public final class RoutePlanData implements ReferencesAdapterMarker {

    /**
     * "Jump table" references, such as {@link transit.impl.bplanner.model2.entities.TransitStop}, {@link transit.impl.bplanner.model2.entities.TransitTrip}, etc...
     */
    public final TransitReferences references;

    /**
     * The trip plan container entry.
     */
    public final TransitTripPlanContainer tripPlanContainer;

    /**
     * The container comes from the JSON key "entry", and its null check reports that name, so a
     * failure points at the payload key rather than the field.
     */
    public RoutePlanData(
            @Json(name = "references") TransitReferences references,
            @Json(name = "entry") TransitTripPlanContainer tripPlanContainer) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(tripPlanContainer, "entry");
        this.references = references;
        this.tripPlanContainer = tripPlanContainer;
    }

    /**
     * No argument falls back to this object's value; to replace only the container, pass this
     * object's references back in, e.g. data.copy(data.references, newContainer).
     */
    public final RoutePlanData copy(
            @Json(name = "references") TransitReferences references,
            @Json(name = "entry") TransitTripPlanContainer tripPlanContainer) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(tripPlanContainer, "entry");
        return new RoutePlanData(references, tripPlanContainer);
    }

    @Override
    public boolean equals(Object other) {
        // Equal when the other object is a RoutePlanData with equal references and an equal
        // container; the same instance is equal at once.
        if (this != other) {
            if (other instanceof RoutePlanData) {
                RoutePlanData data = (RoutePlanData) other;
                if (Intrinsics.areEqual(this.references, data.references) && Intrinsics.areEqual(this.tripPlanContainer, data.tripPlanContainer)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        TransitReferences references = this.references;
        // references hash * 31 + container hash, wrapping on int overflow; e.g. hashes 3 and 0
        // give 93.
        int result = (references != null ? references.hashCode() : 0) * 31;
        TransitTripPlanContainer tripPlanContainer = this.tripPlanContainer;
        return result + (tripPlanContainer != null ? tripPlanContainer.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the container "entry", its JSON key.
        return "RoutePlanData(references=" + this.references + ", entry=" + this.tripPlanContainer + ")";
    }
}
