/*
 * Pairs the shared reference tables with an arrivals-and-departures result, as read from a JSON
 * object with the keys "references" and "entry". Both values are required; the constructor and
 * copy reject null. ArrivalsAndDeparturesDataJsonAdapter fills the two fields from those keys and
 * builds the object through the constructor. Equality, hashing and the text form each combine the
 * two fields in the same order.
 */
package transit.impl.bplanner.model2.responses.data;

import app.references.json.ReferencesAdapterMarker;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitArrivalsAndDepartures;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Grouping of references and arrivals/departs list.
 */
@JsonClass(generateAdapter = true)
public final class ArrivalsAndDeparturesData implements ReferencesAdapterMarker {

    /**
     * References, a lookup table, or as "jump table".
     */
    public final TransitReferences references;

    /**
     * Model class for arrivals and departures.
     */
    public final TransitArrivalsAndDepartures arrivalsAndDepartures;

    /**
     * The second value comes from the JSON key "entry", and its null check reports that name
     * rather than the field name, so error text matches the payload.
     */
    public ArrivalsAndDeparturesData(
            @Json(name = "references")
            final TransitReferences references,
            @Json(name = "entry")
            final TransitArrivalsAndDepartures arrivalsAndDepartures) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(arrivalsAndDepartures, "entry");
        this.references = references;
        this.arrivalsAndDepartures = arrivalsAndDepartures;
    }

    /**
     * Both arguments are required, with no fallback to this object's values; the result is always
     * a new instance.
     */
    public final ArrivalsAndDeparturesData copy(
            @Json(name = "references")
            final TransitReferences references,
            @Json(name = "entry")
            final TransitArrivalsAndDepartures arrivalsAndDepartures) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(arrivalsAndDepartures, "entry");
        return new ArrivalsAndDeparturesData(references, arrivalsAndDepartures);
    }

    @Override
    public boolean equals(Object other) {
        // Equal when the other object is also ArrivalsAndDeparturesData and both fields are equal;
        // the same instance short-circuits to true.
        if (this != other) {
            if (other instanceof ArrivalsAndDeparturesData) {
                ArrivalsAndDeparturesData data = (ArrivalsAndDeparturesData) other;
                if (Intrinsics.areEqual(this.references, data.references) && Intrinsics.areEqual(this.arrivalsAndDepartures, data.arrivalsAndDepartures)) {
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
        // references hash * 31 + arrivalsAndDepartures hash, wrapping on int overflow; e.g. hashes
        // 1 and 4 give 35.
        int result = (references != null ? references.hashCode() : 0) * 31;
        TransitArrivalsAndDepartures arrivalsAndDepartures = this.arrivalsAndDepartures;
        return result + (arrivalsAndDepartures != null ? arrivalsAndDepartures.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the second field "entry", its JSON key.
        return "ArrivalsAndDeparturesData(references=" + this.references + ", entry=" + this.arrivalsAndDepartures + ")";
    }
}
