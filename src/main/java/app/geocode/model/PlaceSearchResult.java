/*
 * Immutable holder for a geocoding search: the list of matching places together with the
 * attribution and notice that came with them. The list reference is stored as passed.
 */
package app.geocode.model;

import hu.torsalor.menetrend.helpers.geo.api.model.Attribution;
import hu.torsalor.menetrend.helpers.geo.api.model.GeoPlace;
import hu.torsalor.menetrend.helpers.geo.api.model.Notice;

import java.util.List;

public final class PlaceSearchResult {
    public final Attribution attribution;
    public final List<GeoPlace> places;
    public final Notice notice;

    public PlaceSearchResult(List<GeoPlace> list, Attribution attribution, Notice notice) {
        this.places = list;
        this.attribution = attribution;
        this.notice = notice;
    }
}
