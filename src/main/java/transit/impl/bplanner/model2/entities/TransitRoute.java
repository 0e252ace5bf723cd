/*
 * An immutable value that holds one required id string, bound to the JSON key id; equals, hashCode
 * and copy all use only that field.
 */
package transit.impl.bplanner.model2.entities;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class TransitRoute {
    public final String id;

    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof TransitRoute) && Intrinsics.areEqual(this.id, ((TransitRoute) obj).id));
    }

    @Override
    public int hashCode() {
        String str = this.id;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return new StringBuilder("TransitRoute(id=").append(this.id).append(")").toString();
    }

    public TransitRoute(@Json(name = "id") String id) {
        // A null id is rejected here, and copy goes through this constructor, so copies are
        // checked as well.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    public final TransitRoute copy(@Json(name = "id") String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return new TransitRoute(id);
    }
}
