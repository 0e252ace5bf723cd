/*
 * Immutable map marker holding coordinates, a style and a zIndex, which MarkerZIndexComparator
 * sorts by. A style is either an icon with fill and stroke colours or a circle that also has a
 * radius; both sit behind the empty MarkerStyle interface. Equality and hashing cover all four
 * fields.
 */
package app.map.model;

import kotlin.jvm.internal.Intrinsics;

public final class Marker {
   public final double latitude;
   public final double longitude;
   public final Marker.MarkerStyle style;
   public final int zIndex;

   public Marker(double latitude, double longitude, Marker.MarkerStyle style, int zIndex) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.style = style;
      this.zIndex = zIndex;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this != other) {
         if (other instanceof Marker) {
            Marker marker = (Marker)other;
            // Coordinates use Double.compare, so NaN equals NaN and 0.0 differs from -0.0. Styles
            // match through their own equals. IconStyle and CircleStyle do not override it, so two
            // markers match only when they share one style instance or both have null.
            if (Double.compare(this.latitude, marker.latitude) == 0 && Double.compare(this.longitude, marker.longitude) == 0 && Intrinsics.areEqual(this.style, marker.style) && this.zIndex == marker.zIndex) {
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
      int styleHash = 0;
      int latitudeHash = Double.valueOf(this.latitude).hashCode();
      int longitudeHash = Double.valueOf(this.longitude).hashCode();
      int result = (longitudeHash + latitudeHash * 31) * 31;
      Marker.MarkerStyle style;
      if ((style = this.style) != null) {
         styleHash = style.hashCode();
      }

      // Folds as ((latitude·31 + longitude)·31 + style)·31 + zIndex, counting a null style as 0.
      return (result + styleHash) * 31 + this.zIndex;
   }

   @Override
   public String toString() {
      return "Marker(latitude=" + this.latitude + ", longitude=" + this.longitude + ", style=" + this.style + ", zIndex=" + this.zIndex + ")";
   }

   /**
    * Empty marker type; a Marker's style can be any implementation or null.
    */
   public interface MarkerStyle {
   }

   /**
    * Pin with a fill and an outline colour.
    */
   public static final class IconStyle implements Marker.MarkerStyle {
      public final int fillColor;
      public final int strokeColor;

      public IconStyle(int fillColor, int strokeColor) {
         this.fillColor = fillColor;
         this.strokeColor = strokeColor;
      }
   }

   public static final class CircleStyle implements Marker.MarkerStyle {
      public final float radius;
      public final int fillColor;
      public final int strokeColor;

      public CircleStyle(float radius, int fillColor, int strokeColor) {
         this.radius = radius;
         this.fillColor = fillColor;
         this.strokeColor = strokeColor;
      }
   }
}
