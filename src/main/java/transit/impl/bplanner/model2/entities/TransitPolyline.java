/*
 * An immutable value that holds one required points string, bound to the JSON key points;
 * equality, hashing and copy all work on that single field.
 */
package transit.impl.bplanner.model2.entities;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class TransitPolyline {
    public final String points;

    @Override
    public boolean equals(Object obj) {
        // Intrinsics.areEqual compares the strings null-safely, so two instances are equal when
        // their points contents match.
        return this == obj || ((obj instanceof TransitPolyline) && Intrinsics.areEqual(this.points, ((TransitPolyline) obj).points));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: instances with equal points strings produce equal hashes.
        String str = this.points;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("TransitPolyline(points=").append(this.points).append(")").toString();
    }

    public TransitPolyline(@Json(name = "points") String points) {
        // A null points value is rejected at construction, and copy goes through the same check.
        Intrinsics.checkNotNullParameter(points, "points");
        this.points = points;
    }

    public final TransitPolyline copy(@Json(name = "points") String points) {
        Intrinsics.checkNotNullParameter(points, "points");
        return new TransitPolyline(points);
    }
}
