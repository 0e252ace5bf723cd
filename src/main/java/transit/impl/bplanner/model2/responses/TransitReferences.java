/*
 * Holds the shared lookup tables that a response carries beside its main entry: five maps keyed by
 * string code, for agencies, routes, stops, trips and alerts. The constructor and copy check every
 * map for null before anything is stored, and copy always returns a new instance instead of
 * changing this one. Equality, hashing and the text form all walk the five maps in one fixed
 * order, agencies first and alerts last. The class is marked generateAdapter = false, so Moshi's
 * code generator produces no adapter for it.
 */
package transit.impl.bplanner.model2.responses;

import java.util.Map;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

import transit.impl.bplanner.model2.entities.TransitAgency;
import transit.impl.bplanner.model2.entities.TransitAlert;
import transit.impl.bplanner.model2.entities.TransitRoute;
import transit.impl.bplanner.model2.entities.TransitStop;
import transit.impl.bplanner.model2.entities.TransitTrip;

/**
 * Represents a "jump table" of references.
 */
@JsonClass(generateAdapter = false)
public final class TransitReferences {

    /**
     * A map of agency codes to their representations.
     */
    public final Map<String, TransitAgency> agencies;

    /**
     * A map of route codes to their representations.
     */
    public final Map<String, TransitRoute> routes;

    /**
     * A map of stop codes to their representations.
     */
    public final Map<String, TransitStop> stops;

    /**
     * A map of trip codes to their representations.
     */
    public final Map<String, TransitTrip> trips;

    /**
     * A map of alert codes to their representations.
     */
    public final Map<String, TransitAlert> alerts;

    public TransitReferences(
            @Json(name = "agencies") Map<String, TransitAgency> agencies,
            @Json(name = "routes") Map<String, TransitRoute> routes,
            @Json(name = "stops") Map<String, TransitStop> stops,
            @Json(name = "trips") Map<String, TransitTrip> trips,
            @Json(name = "alerts") Map<String, TransitAlert> alerts) {
        Intrinsics.checkNotNullParameter(agencies, "agencies");
        Intrinsics.checkNotNullParameter(routes, "routes");
        Intrinsics.checkNotNullParameter(stops, "stops");
        Intrinsics.checkNotNullParameter(trips, "trips");
        Intrinsics.checkNotNullParameter(alerts, "alerts");
        this.agencies = agencies;
        this.routes = routes;
        this.stops = stops;
        this.trips = trips;
        this.alerts = alerts;
    }

    /**
     * Every argument is required and none defaults to this object's value, so changing one table
     * means passing the other four back in, e.g. refs.copy(refs.agencies, newRoutes, refs.stops,
     * refs.trips, refs.alerts).
     */
    public final TransitReferences copy(
            @Json(name = "agencies") Map<String, TransitAgency> agencies,
            @Json(name = "routes") Map<String, TransitRoute> routes,
            @Json(name = "stops") Map<String, TransitStop> stops,
            @Json(name = "trips") Map<String, TransitTrip> trips,
            @Json(name = "alerts") Map<String, TransitAlert> alerts) {
        Intrinsics.checkNotNullParameter(agencies, "agencies");
        Intrinsics.checkNotNullParameter(routes, "routes");
        Intrinsics.checkNotNullParameter(stops, "stops");
        Intrinsics.checkNotNullParameter(trips, "trips");
        Intrinsics.checkNotNullParameter(alerts, "alerts");
        return new TransitReferences(agencies, routes, stops, trips, alerts);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once; otherwise the other object must be a
        // TransitReferences whose five maps are all equal, and Map equality compares entries, not
        // identity.
        if (this != other) {
            if (other instanceof TransitReferences) {
                TransitReferences that = (TransitReferences) other;
                if (Intrinsics.areEqual(this.agencies, that.agencies) && Intrinsics.areEqual(this.routes, that.routes) && Intrinsics.areEqual(this.stops, that.stops) && Intrinsics.areEqual(this.trips, that.trips) && Intrinsics.areEqual(this.alerts, that.alerts)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Map<String, TransitAgency> agencies = this.agencies;
        // Polynomial hash with multiplier 31: ((((agencies*31 + routes)*31 + stops)*31 + trips)*31
        // + alerts), wrapping on int overflow. With all five maps empty, each map hash is 0, so
        // the result is 0.
        int result = (agencies != null ? agencies.hashCode() : 0) * 31;
        Map<String, TransitRoute> routes = this.routes;
        result = (result + (routes != null ? routes.hashCode() : 0)) * 31;
        Map<String, TransitStop> stops = this.stops;
        result = (result + (stops != null ? stops.hashCode() : 0)) * 31;
        Map<String, TransitTrip> trips = this.trips;
        result = (result + (trips != null ? trips.hashCode() : 0)) * 31;
        Map<String, TransitAlert> alerts = this.alerts;
        return result + (alerts != null ? alerts.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints every entry of every map through the maps' own toString, so the text grows with
        // the size of the tables.
        return "TransitReferences(agencies=" + this.agencies + ", routes=" + this.routes + ", stops=" + this.stops + ", trips=" + this.trips + ", alerts=" + this.alerts + ")";
    }
}
