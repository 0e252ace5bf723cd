package transit.impl.bplanner.model2.entities;

import java.util.List;

import q.b.b.a.a;
import q.m.a.q_2;
import q.m.a.s_2;

import u.v.c.g;

/**
 * ```json
 * {
 *    "alertIds": []
 * }
 * ```
 */
@s_2(generateAdapter = true)
public final class TransitAlertSearch {
    public final List<String> alertIds;

    /**
     * The list is stored as given, so later changes to it alter equals and hashCode.
     */
    public TransitAlertSearch(@q_2(name = "alertIds") List<String> alertIds) {
        g.e(alertIds, "alertIds");
        this.alertIds = alertIds;
    }

    public final TransitAlertSearch copy(@q_2(name = "alertIds") List<String> alertIds) {
        g.e(alertIds, "alertIds");
        return new TransitAlertSearch(alertIds);
    }

    /**
     * Equality compares list contents only, so element order and duplicates both count.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if ((other instanceof TransitAlertSearch)) {
                TransitAlertSearch transitAlertSearch = (TransitAlertSearch) other;
                if (g.a(alertIds, transitAlertSearch.alertIds)) {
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
        if (list != null) return list.hashCode();
        return 0;
    }

    @Override
    public String toString() {
        return a.A(a.E("TransitAlertSearch(alertIds="), alertIds, ")");
    }
}
