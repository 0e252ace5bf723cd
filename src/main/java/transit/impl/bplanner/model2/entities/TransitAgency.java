/*
 * An immutable value holding a non-null transit agency id. On the JSON side,
 * TransitAgencyJsonAdapter maps it to and from {"id": ...}. Equality, hashing and the string form
 * all depend only on id, so two instances with the same id are interchangeable.
 */
package transit.impl.bplanner.model2.entities;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

/**
 * ```json
 * {
 *     "id": "string"
 * }
 * ```
 */
@JsonClass(generateAdapter = true)
public final class TransitAgency {
    public final String id;

    public TransitAgency(@Json(name = "id") String id) {
        // A null id is rejected with an exception that names the parameter, so every instance
        // carries a non-null id.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    /**
     * Builds a new instance with the given id and leaves this one unchanged.
     */
    public final TransitAgency copy(@Json(name = "id") String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return new TransitAgency(id);
    }

    @Override
    public boolean equals(Object other) {
        // Identity is checked first. Otherwise another TransitAgency is equal exactly when its id
        // equals this id.
        if (this != other) {
            if ((other instanceof TransitAgency)) {
                TransitAgency transitAgency = (TransitAgency) other;
                if (Intrinsics.areEqual(id, transitAgency.id)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = id;
        // The hash equals the id's String hash, so equal agencies hash alike.
        if (str != null) return str.hashCode();
        return 0;
    }

    @Override
    public String toString() {
        // For example, an id of "42" prints as TransitAgency(id=42).
        return new StringBuilder("TransitAgency(id=").append(id).append(")").toString();
    }
}
