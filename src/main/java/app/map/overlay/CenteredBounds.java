/*
 * Describes a rectangle by its center latitude/longitude and half-spans, built from a LatLngBounds
 * with scaling and a minimum span. contains tests a point against the rectangle inclusively, and
 * isOutside reports whether another bounds pokes past a shrunken copy of it. Equality, hashing and
 * text form are value-based over all four doubles.
 */
package app.map.overlay;

import com.android.tools.r8.GeneratedOutlineSupport;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import kotlin.jvm.internal.Intrinsics;

public final class CenteredBounds {
    public final double centerLat;
    public final double centerLon;
    /**
     * latSpan and lonSpan are half-spans: the rectangle runs from center minus span to center plus
     * span on each axis.
     */
    public final double latSpan;
    public final double lonSpan;

    public CenteredBounds(double centerLat, double centerLon, double latSpan, double lonSpan) {
        this.centerLat = centerLat;
        this.centerLon = centerLon;
        this.latSpan = latSpan;
        this.lonSpan = lonSpan;
    }

    public final boolean contains(double lat, double lon) {
        double centerLat = this.centerLat;
        double latSpan = this.latSpan;
        double centerLon = this.centerLon;
        double lonSpan = this.lonSpan;
        // Edges count as inside; e.g. center lat 10 with latSpan 2 accepts latitudes 8 through 12
        // inclusive.
        return lat >= centerLat - latSpan && lat <= centerLat + latSpan && lon >= centerLon - lonSpan && lon <= centerLon + lonSpan;
    }

    // Checks the other bounds against these bounds with both spans shrunk by half the margin fraction.
    public final boolean isOutside(LatLngBounds other, double margin) {
        Intrinsics.checkNotNullParameter(other, "other");
        double centerLat = this.centerLat;
        double latSpan = this.latSpan;
        // A margin of 0 keeps the full spans and 0.2 gives factor 0.9; with center lat 10 and
        // latSpan 2, the other bounds must then stay within 8.2 to 11.8 latitude.
        double factor = 1.0d - (margin / 2.0d);
        double centerLon = this.centerLon;
        double scaledLonSpan = this.lonSpan * factor;
        // True as soon as any one edge of other crosses the shrunken rectangle; other lying fully
        // inside gives false.
        return other.getLatSouth() < centerLat - (latSpan * factor) || other.getLatNorth() > centerLat + (factor * latSpan) || other.getLonWest() < centerLon - scaledLonSpan || other.getLonEast() > centerLon + scaledLonSpan;
    }

    public String toString() {
        StringBuilder sb = GeneratedOutlineSupport.E("Bounds(centerLat=");
        sb.append(this.centerLat);
        sb.append(", centerLon=");
        sb.append(this.centerLon);
        sb.append(", latSpan=");
        sb.append(this.latSpan);
        sb.append(", lonSpan=");
        sb.append(this.lonSpan);
        sb.append(")");
        return sb.toString();
    }

    public int hashCode() {
        // Folds the four doubles in field order with multiplier 31, in line with equals comparing
        // all four.
        return Double.hashCode(this.lonSpan) + ((Double.hashCode(this.latSpan) + ((Double.hashCode(this.centerLon) + (Double.hashCode(this.centerLat) * 31)) * 31)) * 31);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CenteredBounds) {
                CenteredBounds centeredBounds = (CenteredBounds) obj;
                if (Double.compare(this.centerLat, centeredBounds.centerLat) != 0 || Double.compare(this.centerLon, centeredBounds.centerLon) != 0 || Double.compare(this.latSpan, centeredBounds.latSpan) != 0 || Double.compare(this.lonSpan, centeredBounds.lonSpan) != 0) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    // Centers on the given bounds; each half-span is scaled and kept at least minSpan.
    public static final CenteredBounds fromBounds(LatLngBounds bounds, double scale, double minSpan) {
        Intrinsics.checkNotNullParameter(bounds, "bounds");
        LatLng northEast = bounds.getNorthEast();
        Intrinsics.checkNotNullExpressionValue(northEast, "bounds.northEast");
        double northLat = northEast.getLatitude();
        LatLng southWest = bounds.getSouthWest();
        Intrinsics.checkNotNullExpressionValue(southWest, "bounds.southWest");
        // Centers are plain averages of the south-west and north-east corner coordinates.
        double centerLat = (southWest.getLatitude() + northLat) / 2.0d;
        northEast = bounds.getNorthEast();
        Intrinsics.checkNotNullExpressionValue(northEast, "bounds.northEast");
        double eastLon = northEast.getLongitude();
        southWest = bounds.getSouthWest();
        Intrinsics.checkNotNullExpressionValue(southWest, "bounds.southWest");
        double centerLon = (southWest.getLongitude() + eastLon) / 2.0d;
        northEast = bounds.getNorthEast();
        Intrinsics.checkNotNullExpressionValue(northEast, "bounds.northEast");
        double northLat2 = northEast.getLatitude();
        southWest = bounds.getSouthWest();
        Intrinsics.checkNotNullExpressionValue(southWest, "bounds.southWest");
        // Half of the absolute corner difference times scale: south 10 and north 14 with scale 1.5
        // give (4 / 2) * 1.5 = 3, so corner order does not matter.
        double latSpan = Math.abs(northLat2 - southWest.getLatitude()) / 2.0d * scale;
        northEast = bounds.getNorthEast();
        Intrinsics.checkNotNullExpressionValue(northEast, "bounds.northEast");
        double eastLon2 = northEast.getLongitude();
        southWest = bounds.getSouthWest();
        Intrinsics.checkNotNullExpressionValue(southWest, "bounds.southWest");
        // Clamping happens after scaling, so a zero-height bounds such as a single point still
        // gets latSpan equal to minSpan; lonSpan is clamped the same way below.
        if (latSpan < minSpan) {
            latSpan = minSpan;
        }
        double lonSpan = Math.abs(eastLon2 - southWest.getLongitude()) / 2.0d * scale;
        if (lonSpan < minSpan) {
            lonSpan = minSpan;
        }
        return new CenteredBounds(centerLat, centerLon, latSpan, lonSpan);
    }
}
