/*
 * Immutable place with coordinates, a required name, an optional description and a generated flag,
 * exposed through the Place interface. It is read from JSON with keys lat and lon for the
 * coordinates, and it can be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR must keep the same field order: latitude, longitude, name, description, then the
 * generated byte.
 */
package hu.torsalor.menetrend.helpers.geo.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import transit.model.Place;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(
   generateAdapter = true
)
public final class GeoPlace implements Place {
   /**
    * Reads the fields in exactly the order writeToParcel writes them. A null name fails the
    * checkNotNull, while description may come back null.
    */
   public static final Parcelable.Creator<GeoPlace> CREATOR = new Parcelable.Creator<GeoPlace>() {
      @Override
      public GeoPlace createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         double latitude = parcel.readDouble();
         double longitude = parcel.readDouble();
         String name = parcel.readString();
         Intrinsics.checkNotNull(name);
         Intrinsics.checkNotNullExpressionValue(name, "parcel.readString()!!");
         // Java evaluates arguments left to right, so description is read before the generated
         // byte, matching the write order; any non-zero byte means true.
         return new GeoPlace(latitude, longitude, name, parcel.readString(), parcel.readByte() != (byte)0);
      }

      @Override
      public GeoPlace[] newArray(int size) {
         return new GeoPlace[size];
      }
   };
   public final double latitude;
   public final double longitude;
   public final String name;
   public final String description;
   public final boolean generated;

   /**
    * Only name is checked for null at construction; description has no check and may be null.
    */
   public GeoPlace(@Json(name = "lat") double latitude, @Json(name = "lon") double longitude, String name, String description, boolean generated) {
      Intrinsics.checkNotNullParameter(name, "name");
      this.latitude = latitude;
      this.longitude = longitude;
      this.name = name;
      this.description = description;
      this.generated = generated;
   }

   @Override
   public boolean isGenerated() {
      return this.generated;
   }

   @Override
   public String getDescription() {
      return this.description;
   }

   @Override
   public double getLongitude() {
      return this.longitude;
   }

   /**
    * Builds a new instance purely from the arguments; nothing is taken from this object.
    */
   public final GeoPlace copy(@Json(name = "lat") double latitude, @Json(name = "lon") double longitude, String name, String description, boolean generated) {
      Intrinsics.checkNotNullParameter(name, "name");
      return new GeoPlace(latitude, longitude, name, description, generated);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public double getLatitude() {
      return this.latitude;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof GeoPlace) {
            GeoPlace place = (GeoPlace)other;
            // Coordinates compare with Double.compare, so NaN equals NaN and 0.0 differs from
            // -0.0. This agrees with the Double.hashCode values used in hashCode.
            if (Double.compare(this.latitude, place.latitude) == 0 && Double.compare(this.longitude, place.longitude) == 0 && Intrinsics.areEqual(this.name, place.name) && Intrinsics.areEqual(this.description, place.description) && this.generated == place.generated) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public String getName() {
      return this.name;
   }

   /**
    * Folds the five field hashes with multiplier 31 in field order, with generated contributing 1
    * or 0; int overflow simply wraps.
    */
   @Override
   public int hashCode() {
      int latitudeHash = Double.hashCode(this.latitude);
      int longitudeHash = Double.hashCode(this.longitude);
      String value = this.name;
      int descriptionHash = 0;
      int nameHash;
      if (value != null) {
         nameHash = value.hashCode();
      } else {
         nameHash = 0;
      }

      value = this.description;
      if (value != null) {
         descriptionHash = value.hashCode();
      }

      int generatedHash = this.generated ? 1 : 0;

      return (((latitudeHash * 31 + longitudeHash) * 31 + nameHash) * 31 + descriptionHash) * 31 + generatedHash;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("GeoPlace(latitude=");
      builder.append(this.latitude);
      builder.append(", longitude=");
      builder.append(this.longitude);
      builder.append(", name=");
      builder.append(this.name);
      builder.append(", description=");
      builder.append(this.description);
      builder.append(", generated=");
      builder.append(this.generated);
      builder.append(")");
      return builder.toString();
   }

   @Override
   public void writeToParcel(Parcel parcel, int flags) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      parcel.writeDouble(this.latitude);
      parcel.writeDouble(this.longitude);
      parcel.writeString(this.name);
      parcel.writeString(this.description);
      // Stored as one byte, 1 for true and 0 for false, which CREATOR reads back by testing
      // against 0.
      parcel.writeByte(this.generated ? (byte)1 : (byte)0);
   }
}
