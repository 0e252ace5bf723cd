/*
 * Holds a route variant with the same route fields and AlertTarget behaviour as
 * RouteVariantDetails, but without stops, and with segments kept only as length and status id
 * pairs. Moshi builds it, and the nested Segment values, from the snake_case keys named by @Json
 * on the constructors. Segment also has a transient serviceStatus slot. Moshi neither reads nor
 * writes it, and equals, hashCode, toString and copy all leave it out.
 */
package hu.torsalor.menetrend.transitx.distruptions.entities;

import app.alerts.model.AlertTarget;
import app.alerts.model.Color;
import app.alerts.model.RouteVariantId;

import java.util.List;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.Instant;

/**
 * As in RouteVariantDetails, only alertDescription and updatedAt may be null. The constructor and
 * copy check every other object parameter before assigning anything.
 */
@JsonClass(generateAdapter = true)
public final class RouteVariantExcerpt implements AlertTarget {

  public final RouteVariantId variantId;
  public final String routeName;
  public final Color routeColor;
  public final Color routeTextColor;
  public final int routeType;
  public final String variantDesc;
  public final String alertDescription;
  public final Instant updatedAt;
  /**
   * Stored as passed and compared element by element in equals, so the order of segments matters.
   */
  public final List<Segment> segments;

  public RouteVariantExcerpt(
      @Json(name = "variant_id") RouteVariantId variantId,
      @Json(name = "route_name") String routeName,
      @Json(name = "route_color") Color routeColor,
      @Json(name = "route_text_color") Color routeTextColor,
      @Json(name = "route_type") int routeType,
      @Json(name = "variant_desc") String variantDesc,
      @Json(name = "alert_description") String alertDescription,
      @Json(name = "updated_at") Instant updatedAt,
      List<Segment> segments) {
    Intrinsics.checkNotNullParameter(variantId, "variantId");
    Intrinsics.checkNotNullParameter(routeName, "routeName");
    Intrinsics.checkNotNullParameter(routeColor, "routeColor");
    Intrinsics.checkNotNullParameter(routeTextColor, "routeTextColor");
    Intrinsics.checkNotNullParameter(variantDesc, "variantDesc");
    Intrinsics.checkNotNullParameter(segments, "segments");
    this.variantId = variantId;
    this.routeName = routeName;
    this.routeColor = routeColor;
    this.routeTextColor = routeTextColor;
    this.routeType = routeType;
    this.variantDesc = variantDesc;
    this.alertDescription = alertDescription;
    this.updatedAt = updatedAt;
    this.segments = segments;
  }

  /**
   * Returns the alert description, which may be null.
   */
  @Override public String getLabel() {
    return this.alertDescription;
  }

  @Override public Instant getUpdatedAt() {
    return this.updatedAt;
  }

  /**
   * Requires every field. The segments list is shared with the new instance, not duplicated.
   */
  public final RouteVariantExcerpt copy(
      @Json(name = "variant_id") RouteVariantId variantId,
      @Json(name = "route_name") String routeName,
      @Json(name = "route_color") Color routeColor,
      @Json(name = "route_text_color") Color routeTextColor,
      @Json(name = "route_type") int routeType,
      @Json(name = "variant_desc") String variantDesc,
      @Json(name = "alert_description") String alertDescription,
      @Json(name = "updated_at") Instant updatedAt,
      List<Segment> segments) {
    Intrinsics.checkNotNullParameter(variantId, "variantId");
    Intrinsics.checkNotNullParameter(routeName, "routeName");
    Intrinsics.checkNotNullParameter(routeColor, "routeColor");
    Intrinsics.checkNotNullParameter(routeTextColor, "routeTextColor");
    Intrinsics.checkNotNullParameter(variantDesc, "variantDesc");
    Intrinsics.checkNotNullParameter(segments, "segments");
    return new RouteVariantExcerpt(variantId, routeName, routeColor, routeTextColor, routeType, variantDesc,
        alertDescription, updatedAt, segments);
  }

  @JsonClass(generateAdapter = true) public static final class Segment {
    /**
     * Not final and not a constructor parameter, so it is only ever set by assignment after
     * construction.
     */
    public transient ServiceStatus serviceStatus;
    public final int length;
    public final String statusId;

    /**
     * length is stored without any range check, so zero or negative values pass through unchanged.
     */
    public Segment(int length, @Json(name = "status_id") String statusId) {
      Intrinsics.checkNotNullParameter(statusId, "statusId");
      this.length = length;
      this.statusId = statusId;
    }

    /**
     * Compares only length and statusId. Two segments that differ only in serviceStatus are
     * therefore equal.
     */
    @Override
    public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof Segment)) return false;
      Segment otherSegment = (Segment) other;
      return this.length == otherSegment.length && Intrinsics.areEqual(this.statusId,
          otherSegment.statusId);
    }

    @Override
    public int hashCode() {
      // Example: length 3 and statusId "x", whose hashCode is 120, give (0*31+3)*31+120 = 213.
      // serviceStatus has no effect on the result.
      int result = 0;
      result = result * 31 + length;
      result = result * 31 + (statusId != null ? statusId.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "Segment(length=" + length + ", statusId=" + statusId + ")";
    }

    /**
     * The new Segment starts with serviceStatus unset, whatever value this one holds.
     */
    public final Segment copy(int length, @Json(name = "status_id") String statusId) {
      Intrinsics.checkNotNullParameter(statusId, "statusId");
      return new Segment(length, statusId);
    }
  }

  /**
   * segments compares through Segment.equals, so serviceStatus values inside the list never affect
   * the result.
   */
  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RouteVariantExcerpt)) return false;
    RouteVariantExcerpt otherRouteVariantExcerpt = (RouteVariantExcerpt) other;
    return Intrinsics.areEqual(variantId, otherRouteVariantExcerpt.variantId) && Intrinsics.areEqual(routeName, otherRouteVariantExcerpt.routeName) && Intrinsics.areEqual(routeColor, otherRouteVariantExcerpt.routeColor) && Intrinsics.areEqual(routeTextColor, otherRouteVariantExcerpt.routeTextColor) && routeType == otherRouteVariantExcerpt.routeType && Intrinsics.areEqual(variantDesc, otherRouteVariantExcerpt.variantDesc) && Intrinsics.areEqual(alertDescription, otherRouteVariantExcerpt.alertDescription) && Intrinsics.areEqual(updatedAt, otherRouteVariantExcerpt.updatedAt) && Intrinsics.areEqual(segments, otherRouteVariantExcerpt.segments);
  }

  /**
   * Colors are hashed by their argb field rather than hashCode, so equal colors must share that
   * value to keep this consistent with equals.
   */
  @Override public int hashCode() {
    // Covers the same nine fields as equals, in declaration order. Segment hashes ignore
    // serviceStatus, as equals does.
    int result = 0;
    result = result * 31 + (variantId != null ? variantId.hashCode() : 0);
    result = result * 31 + (routeName != null ? routeName.hashCode() : 0);
    result = result * 31 + (routeColor != null ? routeColor.argb : 0);
    result = result * 31 + (routeTextColor != null ? routeTextColor.argb : 0);
    result = result * 31 + routeType;
    result = result * 31 + (variantDesc != null ? variantDesc.hashCode() : 0);
    result = result * 31 + (alertDescription != null ? alertDescription.hashCode() : 0);
    result = result * 31 + (updatedAt != null ? updatedAt.hashCode() : 0);
    result = result * 31 + (segments != null ? segments.hashCode() : 0);
    return result;
  }

  @Override public String toString() {
    // Each segment appears through its own toString, which shows only length and statusId.
    return "RouteVariantExcerpt(variantId=" + variantId + ", routeName=" + routeName + ", routeColor=" + routeColor + ", routeTextColor=" + routeTextColor + ", routeType=" + routeType + ", variantDesc=" + variantDesc + ", alertDescription=" + alertDescription + ", updatedAt=" + updatedAt + ", segments=" + segments + ")";
  }
}
