/*
 * Holds the result of a forward geocode lookup: a required list of places plus optional
 * attribution and notice. Equality, hashing and the readable form use all three fields. The
 * JsonClass annotation pairs the class with a Moshi adapter, which rejects a reply that has no
 * places list.
 */
package hu.torsalor.menetrend.helpers.geo.api.responses;

import hu.torsalor.menetrend.helpers.geo.api.model.Attribution;
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace;
import hu.torsalor.menetrend.helpers.geo.api.model.Notice;

import java.util.List;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class ForwardGeocodeResponse {
  public final List<GeoPlace> places;
  public final Attribution attribution;
  public final Notice notice;

  /**
   * Only places is checked, and a null list throws at once; attribution and notice may be null.
   * The list reference is stored as passed, not copied.
   */
  public ForwardGeocodeResponse(List<GeoPlace> places, Attribution attribution, Notice notice) {
    Intrinsics.checkNotNullParameter(places, "places");
    this.places = places;
    this.attribution = attribution;
    this.notice = notice;
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof ForwardGeocodeResponse) {
        ForwardGeocodeResponse response = (ForwardGeocodeResponse) other;
        // The lists are compared with List.equals, element by element, so two results with the
        // same places in a different order are not equal.
        if (Intrinsics.areEqual(places, response.places) && Intrinsics.areEqual(attribution, response.attribution) && Intrinsics.areEqual(notice, response.notice))
          return true;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    List<GeoPlace> places = this.places;
    // The hash is (h(places)*31 + h(attribution))*31 + h(notice), with null counting as 0; an
    // empty list hashes to 1, so an empty result with both extras null gives 961.
    int result = (places != null ? places.hashCode() : 0) * 31;
    Attribution attribution = this.attribution;
    int result1 = (result + (attribution != null ? attribution.hashCode() : 0)) * 31;
    Notice notice = this.notice;
    return result1 + (notice != null ? notice.hashCode() : 0);
  }

  @Override
  public String toString() {
    return new StringBuilder("ForwardGeocodeResponse(places=").append(places).append(", attribution=").append(attribution).append(", "+"notice=").append(notice).append(")").toString();
  }
}
