/*
 * Immutable holder that pairs one geocoded place with the notice returned alongside it; the
 * constructor stores its arguments without checks.
 */
package app.geocode.model;

import hu.torsalor.menetrend.helpers.geo.api.model.Attribution;
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace;
import hu.torsalor.menetrend.helpers.geo.api.model.Notice;

public final class PlaceResult {
    public final GeoPlace place;
    public final Notice notice;

    public PlaceResult(GeoPlace geoPlace, Attribution attribution, Notice notice) {
        this.place = geoPlace;
        this.notice = notice;
    }
}
