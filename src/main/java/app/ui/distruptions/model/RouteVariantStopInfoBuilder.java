/*
 * Mutable counterpart of RouteVariantStopInfo: the stop is fixed, while both service statuses are
 * public fields that can be assigned after construction. equals, hashCode and toString cover all
 * three fields as in RouteVariantStopInfo, so equality and hash change whenever a status is
 * reassigned.
 */
package app.ui.distruptions.model;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantStop;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import kotlin.jvm.internal.Intrinsics;

public final class RouteVariantStopInfoBuilder {
    public final RouteVariantStop stop;
    public ServiceStatus stopStatus;
    public ServiceStatus nextEdgeStatus;

    /**
     * Only the stop is taken from the arguments and checked for null; both statuses begin null.
     */
    public RouteVariantStopInfoBuilder(RouteVariantStop routeVariantStop, ServiceStatus serviceStatus, ServiceStatus serviceStatus2, int i) {
        Intrinsics.checkNotNullParameter(routeVariantStop, "stop");
        this.stop = routeVariantStop;
        this.stopStatus = null;
        this.nextEdgeStatus = null;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-cut; otherwise the other object must be this same class with an equal
        // stop and equal statuses.
        if (this != obj) {
            if (obj instanceof RouteVariantStopInfoBuilder) {
                RouteVariantStopInfoBuilder copy = (RouteVariantStopInfoBuilder) obj;
                if (Intrinsics.areEqual(this.stop, copy.stop) && Intrinsics.areEqual(this.stopStatus, copy.stopStatus) && Intrinsics.areEqual(this.nextEdgeStatus, copy.nextEdgeStatus)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        RouteVariantStop routeVariantStop = this.stop;
        int i = 0;
        // Same formula as RouteVariantStopInfo: a stop hashing to 5 with both statuses null gives
        // 5*31*31 = 4805.
        int hashCode = (routeVariantStop != null ? routeVariantStop.hashCode() : 0) * 31;
        ServiceStatus serviceStatus = this.stopStatus;
        int hashCode2 = (hashCode + (serviceStatus != null ? serviceStatus.hashCode() : 0)) * 31;
        ServiceStatus serviceStatus2 = this.nextEdgeStatus;
        if (serviceStatus2 != null) {
            i = serviceStatus2.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("RouteVariantStopInfoBuilder(stop=");
        sb.append(this.stop);
        sb.append(", stopStatus=");
        sb.append(this.stopStatus);
        sb.append(", nextEdgeStatus=");
        sb.append(this.nextEdgeStatus);
        sb.append(")");
        return sb.toString();
    }
}
