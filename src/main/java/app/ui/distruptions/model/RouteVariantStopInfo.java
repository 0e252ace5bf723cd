/*
 * Value object pairing a route variant stop with two service statuses, stopStatus and
 * nextEdgeStatus, with field-by-field equality, hashing and a readable toString.
 */
package app.ui.distruptions.model;

import hu.torsalor.menetrend.transitx.distruptions.entities.RouteVariantStop;
import hu.torsalor.menetrend.transitx.distruptions.entities.ServiceStatus;

import kotlin.jvm.internal.Intrinsics;

public final class RouteVariantStopInfo {

  public final RouteVariantStop stop;
  public final ServiceStatus stopStatus;
  /**
   * The only mutable field; changing it changes equals and hashCode, so an instance held in a hash
   * set or used as a map key should not be modified.
   */
  public ServiceStatus nextEdgeStatus;

  public RouteVariantStopInfo(RouteVariantStop stop, ServiceStatus stopStatus, ServiceStatus nextEdgeStatus) {
    Intrinsics.checkNotNullParameter(stop, "stop");
    this.stop = stop;
    this.stopStatus = stopStatus;
    this.nextEdgeStatus = nextEdgeStatus;
  }

  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      // Only the same class matches, so a RouteVariantStopInfoBuilder with identical fields is not
      // equal; two null statuses compare equal.
      if (obj instanceof RouteVariantStopInfo) {
        RouteVariantStopInfo copy = (RouteVariantStopInfo) obj;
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
    RouteVariantStop variantStop = this.stop;
    int result = 0;
    // Nulls hash as 0, and the result is (h(stop)*31 + h(stopStatus))*31 + h(nextEdgeStatus);
    // hashes 1, 2 and null give (31+2)*31+0 = 1023.
    int hashCode = (variantStop != null ? variantStop.hashCode() : 0) * 31;
    ServiceStatus serviceStatus = this.stopStatus;
    int hashCode2 = (hashCode + (serviceStatus != null ? serviceStatus.hashCode() : 0)) * 31;
    ServiceStatus serviceStatus2 = this.nextEdgeStatus;
    if (serviceStatus2 != null) {
      result = serviceStatus2.hashCode();
    }
    return hashCode2 + result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("RouteVariantStopInfo(stop=");
    sb.append(this.stop);
    sb.append(", stopStatus=");
    sb.append(this.stopStatus);
    sb.append(", nextEdgeStatus=");
    sb.append(this.nextEdgeStatus);
    sb.append(")");
    return sb.toString();
  }
}
