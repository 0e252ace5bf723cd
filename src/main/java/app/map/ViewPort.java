/*
 * Describes a map view by centre, integer zoom, an optional target bounds and a tile-space window
 * x1..x2, y1..y2. lonToX and latToY convert degrees to Web Mercator tile coordinates at that zoom,
 * clamp them to the tile grid, and rescale them so the window's edges map to 0 and 1. Two static
 * helpers give a Mercator y value and a zoom from a resolution.
 */
package app.map;

import app.map.layer.MapLayer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ViewPort {
   public final double centerLat;
   public final double centerLon;
   public final int zoom;
   public final MapLayer.LayerBounds targetBounds;
   public final double x1;
   public final double x2;
   public final double y1;
   public final double y2;

   public ViewPort(double centerLat, double centerLon, int zoom, MapLayer.LayerBounds targetBounds, double x1, double x2, double y1, double y2) {
      super();
      this.centerLat = centerLat;
      this.centerLon = centerLon;
      this.zoom = zoom;
      this.targetBounds = targetBounds;
      this.x1 = x1;
      this.x2 = x2;
      this.y1 = y1;
      this.y2 = y2;
   }

   // Mercator tile row at this zoom, scaled into the y1..y2 window
   public final double latToY(double lat) {
      byte zoomShift = (byte)this.zoom;
      // Gives 2^zoom tiles per axis; for example, zoom 3 gives 8.
      double tileCount = (double)(1 << zoomShift);
      double y = (1.0D - Math.log(Math.tan(Math.toRadians(lat)) + 1.0D / Math.cos(Math.toRadians(lat))) / 3.141592653589793D) / 2.0D * tileCount;
      // The clamp keeps points beyond about ±85° latitude on the grid. Subtracting y1 and dividing
      // by the window height maps y1 to 0 and y2 to 1.
      return (RangesKt.coerceIn(y, 0.0D, tileCount - Double.MIN_VALUE) - this.y1) / (this.y2 - this.y1);
   }

   // tile column at this zoom, scaled into the x1..x2 window
   public final double lonToX(double lon) {
      byte zoomShift = (byte)this.zoom;
      double tileCount = (double)(1 << zoomShift);
      // Example: zoom 1 has 2 tiles, so lon 0 gives x = 180/360·2 = 1. With x1 = 0 and x2 = 2, the
      // result is 0.5.
      double x = (lon + 180.0D) / 360.0D * tileCount;
      return (RangesKt.coerceIn(x, 0.0D, tileCount - Double.MIN_VALUE) - this.x1) / (this.x2 - this.x1);
   }

   public static final double latitudeToMercator(double latitude) {
      double sin = Math.sin(latitude * 3.141592653589793D / 180);
      // Takes half the natural log of (1+sin)/(1-sin), clamps it to ±π and halves it. Latitude 0
      // gives 0. At latitude 90 the division by zero yields infinity, which is clamped to π, so
      // the result is π/2.
      return Math.max(Math.min(Math.log((1 + sin) / (1 - sin)) / 2, 3.141592653589793D), -3.141592653589793D) / 2;
   }

   public static final double zoomForResolution(int screenSize, int tileSize, double resolution) {
      // Dividing by ln 2 gives log2 of the screen-to-tile ratio over the resolution; for example,
      // 1024, 256 and 1.0 give log2(4) = 2. The ints are widened before dividing, so nothing
      // truncates.
      return Math.log((double)screenSize / (double)tileSize / resolution) / 0.6931471805599453D;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this != other) {
         if (other instanceof ViewPort) {
            ViewPort viewPort = (ViewPort)other;
            // Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, which
            // matches Double.hashCode. targetBounds may be null on either side.
            if (Double.compare(this.centerLat, viewPort.centerLat) == 0 && Double.compare(this.centerLon, viewPort.centerLon) == 0 && this.zoom == viewPort.zoom && Intrinsics.areEqual(this.targetBounds, viewPort.targetBounds) && Double.compare(this.x1, viewPort.x1) == 0 && Double.compare(this.x2, viewPort.x2) == 0 && Double.compare(this.y1, viewPort.y1) == 0 && Double.compare(this.y2, viewPort.y2) == 0) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      int boundsHash = 0;
      int latHash = Double.valueOf(this.centerLat).hashCode();
      int lonHash = Double.valueOf(this.centerLon).hashCode();
      int result = (lonHash + latHash * 31) * 31 + this.zoom;
      MapLayer.LayerBounds bounds;
      if ((bounds = this.targetBounds) != null) {
         boundsHash = bounds.hashCode();
      }

      int x1Hash = Double.valueOf(this.x1).hashCode();
      int x2Hash = Double.valueOf(this.x2).hashCode();
      int y1Hash = Double.valueOf(this.y1).hashCode();
      int y2Hash = Double.valueOf(this.y2).hashCode();
      // Folds the fields with multiplier 31 in declaration order; a null targetBounds contributes
      // 0.
      return ((((result * 31 + boundsHash) * 31 + x1Hash) * 31 + x2Hash) * 31 + y1Hash) * 31 + y2Hash;
   }

   @Override
   public String toString() {
      return "ViewPort(centerLat=" + this.centerLat + ", centerLon=" + this.centerLon + ", zoom=" + this.zoom + ", targetBounds=" + this.targetBounds + ", x1=" + this.x1 + ", x2=" + this.x2 + ", y1=" + this.y1 + ", y2=" + this.y2 + ")";
   }
}
