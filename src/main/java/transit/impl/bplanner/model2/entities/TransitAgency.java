package transit.impl.bplanner.model2.entities;

import q.b.b.a.a;
import q.m.a.q_2;
import q.m.a.s_2;

import u.v.c.g;

/**
 * ```json
 * {
 *     "id": "string"
 * }
 * ```
 */
@s_2(generateAdapter = true)
public final class TransitAgency {
    public final String id;

    /**
     * id is required; the adapter rejects JSON where it is missing or null.
     */
    public TransitAgency(@q_2(name = "id") String id) {
        g.e(id, "id");
        this.id = id;
    }

    /**
     * Returns a new instance; this one never changes, since its only field is final.
     */
    public final TransitAgency copy(@q_2(name = "id") String id) {
        g.e(id, "id");
        return new TransitAgency(id);
    }

    /**
     * Equality and hashCode depend only on id, so agencies with the same id are interchangeable as
     * map keys.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if ((other instanceof TransitAgency)) {
                TransitAgency transitAgency = (TransitAgency) other;
                if (g.a(id, transitAgency.id)) {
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
        if (str != null) return str.hashCode();
        return 0;
    }

    @Override
    public String toString() {
        return a.y(a.E("TransitAgency(id="), id, ")");
    }
}
