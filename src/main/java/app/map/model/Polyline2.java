/*
 * Value for one coloured line, stored as separate latitude and longitude arrays. equals, hashCode
 * and toString work on the arrays' contents, not on array identity.
 */
package app.map.model;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class Polyline2 {
   public final int color;
   public final double[] latitudes;
   public final double[] longitudes;

   public Polyline2(int color, double[] latitudes, double[] longitudes) {
      super();
      this.color = color;
      // The arrays are stored by reference without copying, so later writes by the caller change
      // this polyline's equality and hash.
      this.latitudes = latitudes;
      this.longitudes = longitudes;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if (this != other) {
         if (other instanceof Polyline2) {
            Polyline2 polyline = (Polyline2)other;
            // Arrays are compared by content with Arrays.equals, matching hashCode's use of Arrays.hashCode.
            if (this.color == polyline.color && Arrays.equals(this.latitudes, polyline.latitudes) && Arrays.equals(this.longitudes, polyline.longitudes)) {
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
      int longitudesHash = 0;
      int colorHash = this.color * 31;
      double[] values;
      int latitudesHash;
      // A null array hashes to 0, and Arrays.equals counts two null arrays as equal.
      if ((values = this.latitudes) != null) {
         latitudesHash = Arrays.hashCode(values);
      } else {
         latitudesHash = 0;
      }

      if ((values = this.longitudes) != null) {
         longitudesHash = Arrays.hashCode(values);
      }

      // Result is (color·31 + latitudesHash)·31 + longitudesHash.
      return (latitudesHash + colorHash) * 31 + longitudesHash;
   }

   @Override
   public String toString() {
      // Prints the array contents; the label reads Polyline, without the 2.
      return "Polyline(color=" + this.color + ", latitudes=" + Arrays.toString(this.latitudes) + ", longitudes=" + Arrays.toString(this.longitudes) + ")";
   }
}
