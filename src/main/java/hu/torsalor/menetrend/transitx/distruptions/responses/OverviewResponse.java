/*
 * Holds an overview payload: route variant excerpts whose segments refer to service statuses by
 * id, plus a map from id to status. postProcess looks up each segment's statusId in the map and
 * stores the matching ServiceStatus on the segment, so later code reads the status directly.
 * postProcess must run before any segment's serviceStatus is used, and the map must contain every
 * id that any segment uses.
 */
package hu.torsalor.menetrend.transitx.distruptions.responses;

import app.alerts.moshi.PostProcessable;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantExcerpt;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import java.util.List;
import java.util.Map;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter =  true)
public final class OverviewResponse implements PostProcessable {
    public final List<RouteVariantExcerpt> variants;
    public final Map<String, ServiceStatus> statuses;

    /**
     * Both arguments must be non-null. The list and the map are stored as given.
     */
    public OverviewResponse(List<RouteVariantExcerpt> variants, Map<String, ServiceStatus> statuses) {
        Intrinsics.checkNotNullParameter(variants, "variants");
        Intrinsics.checkNotNullParameter(statuses, "statuses");
        this.variants = variants;
        this.statuses = statuses;
    }

    @Override // app.alerts.moshi.PostProcessable
    public void postProcess() {
        // For example, a segment with statusId "s1" and statuses {"s1": X} ends up with
        // serviceStatus X, and segments that share an id share the same object.
        for (RouteVariantExcerpt routeVariantExcerpt : this.variants) {
            for (RouteVariantExcerpt.Segment segment : routeVariantExcerpt.segments) {
                // An id missing from statuses yields null, and checkNotNull then throws a
                // NullPointerException, leaving the earlier segments already updated.
                ServiceStatus serviceStatus = this.statuses.get(segment.statusId);
                Intrinsics.checkNotNull(serviceStatus);
                ServiceStatus serviceStatus2 = serviceStatus;
                Intrinsics.checkNotNullParameter(serviceStatus2, "<set-?>");
                segment.serviceStatus = serviceStatus2;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof OverviewResponse) {
                OverviewResponse response = (OverviewResponse) o;
                if (Intrinsics.areEqual(this.variants, response.variants)
                        && Intrinsics.areEqual(this.statuses, response.statuses)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<RouteVariantExcerpt> variants = this.variants;
        // Combines the hashes as variants*31 + statuses, so responses with equal contents hash
        // equally.
        int result = (variants != null ? variants.hashCode() : 0) * 31;
        Map<String, ServiceStatus> statuses = this.statuses;
        return result + (statuses != null ? statuses.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("OverviewResponse(variants=");
        sb.append(this.variants);
        sb.append(", statuses=");
        sb.append(this.statuses);
        sb.append(")");
        return sb.toString();
    }
}
