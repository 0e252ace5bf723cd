/*
 * An immutable value wrapping a non-null list of alert ids, shaped as {"alertIds": [...]} in JSON
 * and converted by TransitAlertSearchJsonAdapter. Equality, hashing and the string form all come
 * from the list itself.
 */
package transit.impl.bplanner.model2.entities;

import java.util.List;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

/**
 * ```json
 * {
 *    "alertIds": []
 * }
 * ```
 */
@JsonClass(generateAdapter = true)
public final class TransitAlertSearch {
    public final List<String> alertIds;

    /**
     * The list is stored as passed, without a copy, so later changes by the caller to that list
     * show through this object.
     */
    public TransitAlertSearch(@Json(name = "alertIds") List<String> alertIds) {
        Intrinsics.checkNotNullParameter(alertIds, "alertIds");
        this.alertIds = alertIds;
    }

    /**
     * Returns a new search around the given list; this instance is left unchanged.
     */
    public final TransitAlertSearch copy(@Json(name = "alertIds") List<String> alertIds) {
        Intrinsics.checkNotNullParameter(alertIds, "alertIds");
        return new TransitAlertSearch(alertIds);
    }

    @Override
    public boolean equals(Object other) {
        // Past the identity check, equality is List.equals, so the ids must match element by
        // element and in the same order.
        if (this != other) {
            if ((other instanceof TransitAlertSearch)) {
                TransitAlertSearch transitAlertSearch = (TransitAlertSearch) other;
                if (Intrinsics.areEqual(alertIds, transitAlertSearch.alertIds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<String> list = alertIds;
        // Delegates to List.hashCode, which stays consistent with the order-sensitive equals.
        if (list != null) return list.hashCode();
        return 0;
    }

    @Override
    public String toString() {
        // For example, a list of a and b prints as TransitAlertSearch(alertIds=[a, b]).
        return new StringBuilder("TransitAlertSearch(alertIds=").append(alertIds).append(")").toString();
    }
}
