/*
 * Immutable record of device, OS and app details plus a request source and a geocoder status,
 * serialized with dotted JSON keys such as device.model and app.version.code. The two-argument
 * constructor fills the device fields from android.os.Build, the OS version from SDK_INT, and the
 * app fields from fixed values, so callers supply only what varies per request. All string fields
 * are checked non-null at construction, and equals, hashCode and toString each cover all nine
 * fields.
 */
package hu.torsalor.menetrend.helpers.geo.api.model;

import android.os.Build;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(
   generateAdapter = true
)
public final class Telemetry {
   public final String deviceCodeName;
   public final String deviceModel;
   public final String deviceManufacturer;
   /**
    * Holds the SDK level as an int; the short constructor supplies Build.VERSION.SDK_INT.
    */
   public final int osVersion;
   public final String osGeocoderStatus;
   public final String appVersionName;
   /**
    * Numeric app version, kept separately from the string appVersionName; both are fixed literals
    * in the short constructor.
    */
   public final int appVersionCode;
   public final String appId;
   public final String requestSource;

   /**
    * Delegates to the full constructor. The split has no limit (0), so
    * "hu.torsalor.menetrend.debrecen" yields five parts and appId becomes "debrecen". The Build
    * fields are read on each call.
    */
   public Telemetry(String requestSource, String geocoderStatus) {
      // The app id is the last dot-separated part of the application package
      this(Build.DEVICE, Build.MODEL, Build.MANUFACTURER, Build.VERSION.SDK_INT, geocoderStatus, "2.19.1.8893", 8893, (String)CollectionsKt.last(StringsKt.split("hu.torsalor.menetrend.debrecen", new String[]{"."}, false, 0)), requestSource);
   }

   public Telemetry(@Json(name = "device.codename") String deviceCodeName, @Json(name = "device.model") String deviceModel, @Json(name = "device.manufacturer") String deviceManufacturer, @Json(name = "os.version") int osVersion, @Json(name = "os.geocoder.status") String osGeocoderStatus, @Json(name = "app.version.name") String appVersionName, @Json(name = "app.version.code") int appVersionCode, @Json(name = "app.id") String appId, @Json(name = "request.source") String requestSource) {
      Intrinsics.checkNotNullParameter(deviceCodeName, "deviceCodeName");
      Intrinsics.checkNotNullParameter(deviceModel, "deviceModel");
      Intrinsics.checkNotNullParameter(deviceManufacturer, "deviceManufacturer");
      Intrinsics.checkNotNullParameter(osGeocoderStatus, "osGeocoderStatus");
      Intrinsics.checkNotNullParameter(appVersionName, "appVersionName");
      Intrinsics.checkNotNullParameter(appId, "appId");
      Intrinsics.checkNotNullParameter(requestSource, "requestSource");
      this.deviceCodeName = deviceCodeName;
      this.deviceModel = deviceModel;
      this.deviceManufacturer = deviceManufacturer;
      this.osVersion = osVersion;
      this.osGeocoderStatus = osGeocoderStatus;
      this.appVersionName = appVersionName;
      this.appVersionCode = appVersionCode;
      this.appId = appId;
      this.requestSource = requestSource;
   }

   /**
    * Returns a new instance built only from the arguments, with the same non-null checks as the
    * constructor.
    */
   public final Telemetry copy(@Json(name = "device.codename") String deviceCodeName, @Json(name = "device.model") String deviceModel, @Json(name = "device.manufacturer") String deviceManufacturer, @Json(name = "os.version") int osVersion, @Json(name = "os.geocoder.status") String osGeocoderStatus, @Json(name = "app.version.name") String appVersionName, @Json(name = "app.version.code") int appVersionCode, @Json(name = "app.id") String appId, @Json(name = "request.source") String requestSource) {
      Intrinsics.checkNotNullParameter(deviceCodeName, "deviceCodeName");
      Intrinsics.checkNotNullParameter(deviceModel, "deviceModel");
      Intrinsics.checkNotNullParameter(deviceManufacturer, "deviceManufacturer");
      Intrinsics.checkNotNullParameter(osGeocoderStatus, "osGeocoderStatus");
      Intrinsics.checkNotNullParameter(appVersionName, "appVersionName");
      Intrinsics.checkNotNullParameter(appId, "appId");
      Intrinsics.checkNotNullParameter(requestSource, "requestSource");
      return new Telemetry(deviceCodeName, deviceModel, deviceManufacturer, osVersion, osGeocoderStatus, appVersionName, appVersionCode, appId, requestSource);
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof Telemetry) {
            Telemetry telemetry = (Telemetry)other;
            // Compares all nine fields: ints with == and strings with Intrinsics.areEqual, which
            // treats two nulls as equal.
            if (Intrinsics.areEqual(this.deviceCodeName, telemetry.deviceCodeName) && Intrinsics.areEqual(this.deviceModel, telemetry.deviceModel) && Intrinsics.areEqual(this.deviceManufacturer, telemetry.deviceManufacturer) && this.osVersion == telemetry.osVersion && Intrinsics.areEqual(this.osGeocoderStatus, telemetry.osGeocoderStatus) && Intrinsics.areEqual(this.appVersionName, telemetry.appVersionName) && this.appVersionCode == telemetry.appVersionCode && Intrinsics.areEqual(this.appId, telemetry.appId) && Intrinsics.areEqual(this.requestSource, telemetry.requestSource)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Folds the nine fields with multiplier 31 in declaration order, with the two ints entering
    * directly; overflow wraps, as int arithmetic does.
    */
   @Override
   public int hashCode() {
      String value = this.deviceCodeName;
      int requestSourceHash = 0;
      int deviceCodeNameHash;
      if (value != null) {
         deviceCodeNameHash = value.hashCode();
      } else {
         deviceCodeNameHash = 0;
      }

      value = this.deviceModel;
      int deviceModelHash;
      if (value != null) {
         deviceModelHash = value.hashCode();
      } else {
         deviceModelHash = 0;
      }

      value = this.deviceManufacturer;
      int deviceManufacturerHash;
      if (value != null) {
         deviceManufacturerHash = value.hashCode();
      } else {
         deviceManufacturerHash = 0;
      }

      int osVersion = this.osVersion;
      value = this.osGeocoderStatus;
      int osGeocoderStatusHash;
      if (value != null) {
         osGeocoderStatusHash = value.hashCode();
      } else {
         osGeocoderStatusHash = 0;
      }

      value = this.appVersionName;
      int appVersionNameHash;
      if (value != null) {
         appVersionNameHash = value.hashCode();
      } else {
         appVersionNameHash = 0;
      }

      int appVersionCode = this.appVersionCode;
      value = this.appId;
      int appIdHash;
      if (value != null) {
         appIdHash = value.hashCode();
      } else {
         appIdHash = 0;
      }

      value = this.requestSource;
      if (value != null) {
         requestSourceHash = value.hashCode();
      }

      // Worked case: if every string hashed to 0, the result would reduce to osVersion * 31^5 +
      // appVersionCode * 31^2, wrapped to int.
      return (((((((deviceCodeNameHash * 31 + deviceModelHash) * 31 + deviceManufacturerHash) * 31 + osVersion) * 31 + osGeocoderStatusHash) * 31 + appVersionNameHash) * 31 + appVersionCode) * 31 + appIdHash) * 31 + requestSourceHash;
   }

   @Override
   public String toString() {
      // Includes every field, so logging an instance also records the device code name, model and
      // manufacturer.
      StringBuilder builder = new StringBuilder("Telemetry(deviceCodeName=");
      builder.append(this.deviceCodeName);
      builder.append(", deviceModel=");
      builder.append(this.deviceModel);
      builder.append(", deviceManufacturer=");
      builder.append(this.deviceManufacturer);
      builder.append(", osVersion=");
      builder.append(this.osVersion);
      builder.append(", osGeocoderStatus=");
      builder.append(this.osGeocoderStatus);
      builder.append(", appVersionName=");
      builder.append(this.appVersionName);
      builder.append(", appVersionCode=");
      builder.append(this.appVersionCode);
      builder.append(", appId=");
      builder.append(this.appId);
      builder.append(", requestSource=");
      builder.append(this.requestSource);
      builder.append(")");
      return builder.toString();
   }
}
