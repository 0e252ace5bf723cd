/*
 * Holds one route variant as read from JSON, with its stops and segments, and exposes its alert
 * description and update time through AlertTarget. Moshi reads and writes it through
 * RouteVariantDetailsJsonAdapter, which maps the snake_case keys named in @Json onto the
 * constructor parameters. Every field is final. copy builds a new instance from explicitly given
 * values, and equals, hashCode and toString cover all ten fields.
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
 * alertDescription and updatedAt are the only references that may be null. The constructor and
 * copy reject null for every other object parameter before any field is assigned.
 */
@JsonClass(generateAdapter = true)
public final class RouteVariantDetails implements AlertTarget {

  public final RouteVariantId variantId;
  public final String routeName;
  public final Color routeColor;
  public final Color routeTextColor;
  /**
   * A primitive, so it is never null. The JSON adapter still requires route_type to be present, so
   * a default of 0 is never filled in silently.
   */
  public final int routeType;
  public final String variantDesc;
  /**
   * Nullable, and getLabel returns it unchanged, so an AlertTarget caller can receive null as the
   * label.
   */
  public final String alertDescription;
  /**
   * Nullable. getUpdatedAt returns it as is.
   */
  public final Instant updatedAt;
  /**
   * Stored by reference exactly as passed. Both lists feed into equals and hashCode, so changing
   * them after construction changes both results.
   */
  public final List<RouteVariantStop> stops;
  public final List<RouteVariantSegmentDetails> segments;

  public RouteVariantDetails(
      @Json(name = "variant_id") RouteVariantId variantId,
      @Json(name = "route_name") String routeName,
      @Json(name = "route_color") Color routeColor,
      @Json(name = "route_text_color") Color routeTextColor,
      @Json(name = "route_type") int routeType,
      @Json(name = "variant_desc") String variantDesc,
      @Json(name = "alert_description") String alertDescription,
      @Json(name = "updated_at") Instant updatedAt,
      List<RouteVariantStop> stops,
      List<RouteVariantSegmentDetails> segments) {
    // Each check throws with the parameter's name, so a bad argument is reported by name rather
    // than failing later on first use.
    Intrinsics.checkNotNullParameter(variantId, "variantId");
    Intrinsics.checkNotNullParameter(routeName, "routeName");
    Intrinsics.checkNotNullParameter(routeColor, "routeColor");
    Intrinsics.checkNotNullParameter(routeTextColor, "routeTextColor");
    Intrinsics.checkNotNullParameter(variantDesc, "variantDesc");
    Intrinsics.checkNotNullParameter(stops, "stops");
    Intrinsics.checkNotNullParameter(segments, "segments");
    this.variantId = variantId;
    this.routeName = routeName;
    this.routeColor = routeColor;
    this.routeTextColor = routeTextColor;
    this.routeType = routeType;
    this.variantDesc = variantDesc;
    this.alertDescription = alertDescription;
    this.updatedAt = updatedAt;
    this.stops = stops;
    this.segments = segments;
  }

  /**
   * The label is the alert description, not routeName or variantDesc, and it may be null.
   */
  @Override public String getLabel() {
    return alertDescription;
  }

  @Override public Instant getUpdatedAt() {
    return updatedAt;
  }

  /**
   * Every field must be passed because there are no defaults. The same null rules as the
   * constructor apply, and the lists are shared with the new instance, not duplicated.
   */
  public final RouteVariantDetails copy(
      @Json(name = "variant_id") RouteVariantId variantId,
      @Json(name = "route_name") String routeName,
      @Json(name = "route_color") Color routeColor,
      @Json(name = "route_text_color") Color routeTextColor,
      @Json(name = "route_type") int routeType,
      @Json(name = "variant_desc") String variantDesc,
      @Json(name = "alert_description") String alertDescription,
      @Json(name = "updated_at") Instant updatedAt,
      List<RouteVariantStop> stops,
      List<RouteVariantSegmentDetails> segments) {
    Intrinsics.checkNotNullParameter(variantId, "variantId");
    Intrinsics.checkNotNullParameter(routeName, "routeName");
    Intrinsics.checkNotNullParameter(routeColor, "routeColor");
    Intrinsics.checkNotNullParameter(routeTextColor, "routeTextColor");
    Intrinsics.checkNotNullParameter(variantDesc, "variantDesc");
    Intrinsics.checkNotNullParameter(stops, "stops");
    Intrinsics.checkNotNullParameter(segments, "segments");
    return new RouteVariantDetails(variantId, routeName, routeColor, routeTextColor, routeType, variantDesc,
        alertDescription, updatedAt, stops, segments);
  }

  /**
   * All ten fields take part. The lists compare element by element in order, so the same stops in
   * a different order make two instances unequal.
   */
  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RouteVariantDetails)) return false;
    RouteVariantDetails otherRouteVariantDetails = (RouteVariantDetails) other;
    return Intrinsics.areEqual(variantId, otherRouteVariantDetails.variantId) && Intrinsics.areEqual(routeName, otherRouteVariantDetails.routeName) && Intrinsics.areEqual(routeColor, otherRouteVariantDetails.routeColor) && Intrinsics.areEqual(routeTextColor, otherRouteVariantDetails.routeTextColor) && routeType == otherRouteVariantDetails.routeType && Intrinsics.areEqual(variantDesc, otherRouteVariantDetails.variantDesc) && Intrinsics.areEqual(alertDescription, otherRouteVariantDetails.alertDescription) && Intrinsics.areEqual(updatedAt, otherRouteVariantDetails.updatedAt) && Intrinsics.areEqual(stops, otherRouteVariantDetails.stops) && Intrinsics.areEqual(segments, otherRouteVariantDetails.segments);
  }

  /**
   * Colors are hashed by their argb field rather than hashCode, so equal colors must share that
   * value to keep this consistent with equals.
   */
  @Override public int hashCode() {
    // Folds each field into the result in declaration order with multiplier 31. For example, the
    // routeType step turns a running value r into r*31 + routeType.
    int result = 0;
    result = result * 31 + (variantId != null ? variantId.hashCode() : 0);
    result = result * 31 + (routeName != null ? routeName.hashCode() : 0);
    result = result * 31 + (routeColor != null ? routeColor.argb : 0);
    result = result * 31 + (routeTextColor != null ? routeTextColor.argb : 0);
    result = result * 31 + routeType;
    result = result * 31 + (variantDesc != null ? variantDesc.hashCode() : 0);
    result = result * 31 + (alertDescription != null ? alertDescription.hashCode() : 0);
    result = result * 31 + (updatedAt != null ? updatedAt.hashCode() : 0);
    result = result * 31 + (stops != null ? stops.hashCode() : 0);
    result = result * 31 + (segments != null ? segments.hashCode() : 0);
    return result;
  }

  /**
   * The output includes the full stops and segments lists, so it can be long for variants with
   * many stops.
   */
  @Override public String toString() {
    return "RouteVariantDetails(variantId=" + variantId + ", routeName=" + routeName + ", routeColor=" + routeColor + ", routeTextColor=" + routeTextColor + ", routeType=" + routeType + ", variantDesc=" + variantDesc + ", alertDescription=" + alertDescription + ", updatedAt=" + updatedAt + ", stops=" + stops + ", segments=" + segments + ")";
  }
}
