/*
 * Immutable value holding the inputs of a forward geocoding request: an API key, a locale, an
 * optional session id, the address text, optional bounds and optional telemetry. It provides value
 * equality, hashing and a readable toString. The JsonClass annotation has Moshi handle it through
 * ForwardGeocodeRequestJsonAdapter, and the Json annotation maps sessionId to the "session_id"
 * key.
 */
package hu.torsalor.menetrend.helpers.geo.api.requests;

import hu.torsalor.menetrend.helpers.geo.api.model.Telemetry;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
final public class ForwardGeocodeRequest {
  public final String key;

  public final String locale;

  public final String sessionId;

  public final String address;

  public final String bounds;

  public final Telemetry telemetry;

  /**
   * Fields are stored as given, with no null checks here. Only the JSON adapter enforces that key,
   * locale and address are non-null, and only when reading.
   */
  public ForwardGeocodeRequest(String key, String locale, @Json(name = "session_id") String sessionId, String address, String bounds, Telemetry telemetry) {
    this.key = key;
    this.locale = locale;
    this.sessionId = sessionId;
    this.address = address;
    this.bounds = bounds;
    this.telemetry = telemetry;
  }

  /**
   * Returns a new instance built entirely from the arguments; no field of this object is carried
   * over.
   */
  public final ForwardGeocodeRequest copy(String key, String locale, @Json(name = "session_id") String sessionId, String address, String bounds, Telemetry telemetry) {
    return new ForwardGeocodeRequest(key, locale, sessionId, address, bounds, telemetry);
  }

  @Override
  public boolean equals(Object obj) {
    // Identity short-circuits to true. Otherwise another ForwardGeocodeRequest is equal only when
    // all six fields are equal, and two nulls count as equal.
    if (this != obj) {
      if (obj instanceof ForwardGeocodeRequest) {
        ForwardGeocodeRequest _this = (ForwardGeocodeRequest) obj;
        if (Intrinsics.areEqual(this.key, _this.key) && Intrinsics.areEqual(this.locale, _this.locale) && Intrinsics.areEqual(this.sessionId, _this.sessionId) && Intrinsics.areEqual(this.address, _this.address) && Intrinsics.areEqual(this.bounds, _this.bounds) && Intrinsics.areEqual(this.telemetry, _this.telemetry)) {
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
    // Uses a 31-multiplier chain in which a null field hashes to 0, and the sum wraps on int
    // overflow. For example, with key hash 1 and every other field null, the result is 31^5 =
    // 28629151.
    int i = 31*(key != null ? key.hashCode() : 0);
    String str = this.locale;
    int i1 = 31*(i + (str != null ? str.hashCode() : 0));
    String str1 = this.sessionId;
    int i2 = 31*(i1 + (str1 != null ? str1.hashCode() : 0));
    String str2 = this.address;
    int i3 = 31*(i2 + (str2 != null ? str2.hashCode() : 0));
    String str3 = this.bounds;
    int i4 = 31*(i3 + (str3 != null ? str3.hashCode() : 0));
    Telemetry telemetry = this.telemetry;
    return i4 + (telemetry != null ? telemetry.hashCode() : 0);
  }

  @Override
  public String toString() {
    StringBuilder _builder = new StringBuilder();
    // Produces text like ForwardGeocodeRequest(key=k, locale=hu, sessionId=null, ...). The key
    // value is printed as is, and a null field appears as "null".
    StringBuilder _La = (_builder).append("ForwardGeocodeRequest");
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
    _toString.append("address=");
    _toString.append(this.address);
    _toString.append(", ");
    _toString.append("bounds=");
    _toString.append(this.bounds);
    _toString.append(", ");
    _toString.append("telemetry=");
    _toString.append(this.telemetry);
    _toString.append(')');
    return _builder.toString();
  }

}
