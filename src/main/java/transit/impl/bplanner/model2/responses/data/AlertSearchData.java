/*
 * Pairs the shared reference tables with the result of an alert search, as read from a JSON object
 * with the keys "references" and "entry". Both values are required; the constructor and copy
 * reject null. AlertSearchDataJsonAdapter reads the two keys and then builds the object through
 * the constructor.
 */
package transit.impl.bplanner.model2.responses.data;

import app.references.json.ReferencesAdapterMarker;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitAlertSearch;
import transit.impl.bplanner.model2.responses.TransitReferences;

/**
 * Result for searching alerts.
 */
@JsonClass(generateAdapter = true)
public final class AlertSearchData implements ReferencesAdapterMarker {

    /**
     * Lookup tables sent alongside the search result, read from the JSON key "references".
     */
    public final TransitReferences references;

    /**
     * Read from the JSON key "entry", not from a key named after the field.
     */
    public final TransitAlertSearch alertSearch;

    @Override
    public boolean equals(Object other) {
        // Equal when both objects are AlertSearchData with equal references and equal search
        // results; the same instance short-circuits to true.
        if (this != other) {
            if (other instanceof AlertSearchData) {
                AlertSearchData data = (AlertSearchData) other;
                if (Intrinsics.areEqual(this.references, data.references) && Intrinsics.areEqual(this.alertSearch, data.alertSearch)) {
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
        // references hash * 31 + alertSearch hash, wrapping on int overflow; e.g. hashes 2 and 5
        // give 67.
        int result = (references != null ? references.hashCode() : 0) * 31;
        TransitAlertSearch alertSearch = this.alertSearch;
        return result + (alertSearch != null ? alertSearch.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Labels the search result "entry", the JSON key, rather than the field name.
        return "AlertSearchData(references=" + this.references + ", entry=" + this.alertSearch + ")";
    }

    /**
     * The null check for the search result reports the name "entry", matching the JSON key, so
     * error text points at the payload field.
     */
    public AlertSearchData(@Json(name = "references") TransitReferences references, @Json(name = "entry") TransitAlertSearch alertSearch) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(alertSearch, "entry");
        this.references = references;
        this.alertSearch = alertSearch;
    }

    /**
     * Both arguments are required; the result is always a new instance.
     */
    public final AlertSearchData copy(@Json(name = "references") TransitReferences references, @Json(name = "entry") TransitAlertSearch alertSearch) {
        Intrinsics.checkNotNullParameter(references, "references");
        Intrinsics.checkNotNullParameter(alertSearch, "entry");
        return new AlertSearchData(references, alertSearch);
    }
}
