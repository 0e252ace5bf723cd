/*
 * Immutable value for a reverse geocoding request: an API key, a locale, an optional session id, a
 * latitude/longitude pair as primitive doubles, and optional telemetry. It provides value
 * equality, hashing and toString. Moshi handles it through ReverseGeocodeRequestJsonAdapter, with
 * sessionId mapped to the "session_id" key.
 */
package hu.torsalor.menetrend.helpers.geo.api.requests;

import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
final public class ReverseGeocodeRequest {
  public final String key;

  public final String locale;

  public final String sessionId;

  /**
   * lat and lon are primitive, so they can never be null. The adapter makes both keys mandatory
   * when reading.
   */
  public final double lat;

  public final double lon;

  public final Telemetry telemetry;

  public ReverseGeocodeRequest(String key, String locale, @Json(name = "session_id") String sessionId, double lat, double lon, Telemetry telemetry) {
    this.key = key;
    this.locale = locale;
    this.sessionId = sessionId;
    this.lat = lat;
    this.lon = lon;
    this.telemetry = telemetry;
  }

  /**
   * Returns a new instance built only from the arguments, without reading this object's fields.
   */
  public final ReverseGeocodeRequest copy(String key, String locale, @Json(name = "session_id") String sessionId, double lat, double lon, Telemetry telemetry) {
    return new ReverseGeocodeRequest(key, locale, sessionId, lat, lon, telemetry);
  }

  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj instanceof ReverseGeocodeRequest) {
        ReverseGeocodeRequest _this = (ReverseGeocodeRequest) obj;
        // Coordinates are compared with Double.compare, so NaN equals NaN while 0.0 and -0.0
        // differ. This matches the Double.hashCode used in hashCode.
        if (Intrinsics.areEqual(this.key, _this.key) && Intrinsics.areEqual(this.locale, _this.locale) && Intrinsics.areEqual(this.sessionId, _this.sessionId) && Double.compare(this.lat, _this.lat) == 0 && Double.compare(this.lon, _this.lon) == 0 && Intrinsics.areEqual(this.telemetry, _this.telemetry)) {
          return true;
        } else {
          return false;
        }
      } else {
        return false;
      }
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    String key = this.key;
    int i = 31*(key != null ? key.hashCode() : 0);
    String str = this.locale;
    int i1 = 31*(i + (str != null ? str.hashCode() : 0));
    String str1 = this.sessionId;
    int i2 = 31*(i1 + (str1 != null ? str1.hashCode() : 0));
    double v = this.lat;
    // Double.hashCode folds the 64-bit pattern into an int. For example, 0.0 contributes 0, but
    // -0.0 gives a nonzero hash, consistent with equals treating them as different.
    int i3 = 31*(i2 + Double.hashCode(v));
    double v2 = this.lon;
    int i4 = 31*(i3 + Double.hashCode(v2));
    Telemetry telemetry = this.telemetry;
    return i4 + (telemetry != null ? telemetry.hashCode() : 0);
  }

  @Override
  public String toString() {
    StringBuilder _builder = new StringBuilder();
    // Coordinates are printed with Java's default double formatting, for example lat=47.5,
    // lon=19.0.
    StringBuilder _La = (_builder).append("ReverseGeocodeRequest");
    StringBuilder _toString = _La.append('(');
    _toString.append("key=");
    _toString.append(this.key);
    _toString.append(", ");
    _toString.append("locale=");
    _toString.append(this.locale);
    _toString.append(", ");
    _toString.append("sessionId=");
    _toString.append(this.sessionId);
    _toString.append(", ");
    _toString.append("lat=");
    _toString.append(this.lat);
    _toString.append(", ");
    _toString.append("lon=");
    _toString.append(this.lon);
    _toString.append(", ");
    _toString.append("telemetry=");
    _toString.append(this.telemetry);
    _toString.append(')');
    return _builder.toString();
  }

}
