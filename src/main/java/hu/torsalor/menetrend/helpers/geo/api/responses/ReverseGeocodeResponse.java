/*
 * Holds the result of a reverse geocode lookup: one required place plus optional attribution and
 * notice. Equality, hashing and the readable form use all three fields. The JsonClass annotation
 * pairs the class with a Moshi adapter, which rejects a reply without a place.
 */
package hu.torsalor.menetrend.helpers.geo.api.responses;

import hu.torsalor.menetrend.helpers.geo.api.model.Attribution;
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace;
import hu.torsalor.menetrend.helpers.geo.api.model.Notice;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class ReverseGeocodeResponse {
  public final GeoPlace place;
  public final Attribution attribution;
  public final Notice notice;

  /**
   * Only place is checked, and a null place throws immediately; attribution and notice may be
   * null.
   */
  public ReverseGeocodeResponse(GeoPlace place, Attribution attribution, Notice notice) {
    Intrinsics.checkNotNullParameter(place, "place");
    this.place = place;
    this.attribution = attribution;
    this.notice = notice;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ReverseGeocodeResponse) {
        ReverseGeocodeResponse response = (ReverseGeocodeResponse) other;
        // Two results are equal only when place, attribution and notice are all equal; attribution
        // and notice match when both are null.
        if (Intrinsics.areEqual(place, response.place) && Intrinsics.areEqual(attribution, response.attribution) && Intrinsics.areEqual(notice, response.notice))
          return true;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    GeoPlace place = this.place;
    // The hash is (h(place)*31 + h(attribution))*31 + h(notice), with null counting as 0; for
    // example, a place hashing to 5 with both extras null gives 5*961 = 4805.
    int result = (place != null ? place.hashCode() : 0) * 31;
    Attribution attribution = this.attribution;
    int result1 = (result + (attribution != null ? attribution.hashCode() : 0)) * 31;
    Notice notice = this.notice;
    return result1 + (notice != null ? notice.hashCode() : 0);
  }

  @Override
  public String toString() {
    return new StringBuilder("ReverseGeocodeResponse(place=").append(place).append(", attribution=").append(attribution).append(", "+"notice=").append(notice).append(")").toString();
  }
}
