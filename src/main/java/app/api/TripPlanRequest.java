/*
 * Runs a trip-plan search through TransitApi and reports to a SearchCallback that is held only
 * weakly: onSearchStarted first, then zero or more onSearchResult calls, then onSearchFinished
 * with a status code. Places are checked before any network call, and an error response is mapped
 * to a status from the server's missing-field list or message. Each request has a random tag that
 * is passed to planTrip and matched against each call's request tag, so reset can cancel this
 * request's calls in the shared client's dispatcher. onProgress only records whether the next
 * search may use a cache.
 */
package app.api;

import app.transit.vegas.convert.TransitConverterKt;
import transit.impl.bplanner.model.BplannerPathInfo;
import app.planner.api.PathSearch;
import common.util.ext.AppExtensionsKt;
import transit.impl.bplanner.model2.entities.TransitTripPlan;
import transit.impl.bplanner.model2.entities.TransitTripPlanContainer;
import transit.impl.bplanner.model2.entities.TransitTripPlanError;
import transit.impl.bplanner.model2.entities.TransitTripPlanItinerary;
import transit.impl.bplanner.model2.responses.data.RoutePlanData;
import transit.impl.vegas.Database;
import transit.model.PathInfo;
import transit.model.Place;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Call;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

public final class TripPlanRequest implements PathSearch {
    /**
     * Used to convert each returned itinerary into a PathInfo.
     */
    public final Database database;
    /**
     * Weak, so the listener can be collected while a search runs; when it is gone, every callback
     * step is skipped.
     */
    public final WeakReference<SearchCallback> listener;
    public final String tag;
    /**
     * Set by onProgress and read at the start of the next search.
     */
    public boolean useCache;

    public TripPlanRequest(Database database, SearchCallback searchCallback) {
        Intrinsics.checkNotNullParameter(database, "database");
        Intrinsics.checkNotNullParameter(searchCallback, "listener");
        this.database = database;
        this.listener = new WeakReference<>(searchCallback);
        // A random UUID gives each instance its own tag, so reset never cancels another request's
        // calls.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "UUID.randomUUID().toString()");
        this.tag = uuid;
    }

    @Override
    public void onProgress(int i, float f, int i2, boolean useCache) {
        // Only the cache flag is kept; the other progress arguments are ignored.
        this.useCache = useCache;
    }

    @Override
    public void reset() {
        // checkNotNull throws if TransitApi has no instance yet.
        TransitApi instance = TransitApi.Companion.getInstance();
        Intrinsics.checkNotNull(instance);
        String str = this.tag;
        Intrinsics.checkNotNullParameter(str, "tag");
        // cancel queued and running calls that carry this request's tag
        for (Call call : instance.getHttpClient().dispatcher().queuedCalls()) {
            if (Intrinsics.areEqual(str, call.request().tag())) {
                call.cancel();
            }
        }
        // Both lists are scanned because a tagged call may still be waiting in the dispatcher's
        // queue or already be executing.
        for (Call call : instance.getHttpClient().dispatcher().runningCalls()) {
            if (Intrinsics.areEqual(str, call.request().tag())) {
                call.cancel();
            }
        }
    }

    @Override
    public void search(long time, boolean arriveBy, Place source, Place destination, int flags) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // The reference is read once, so the same callback, or none, is used for the whole search.
        SearchCallback searchCallback = this.listener.get();
        if (searchCallback != null) {
            searchCallback.onSearchStarted(this);
        }
        int status;
        // Place checks pick a status before any request: both invalid gives 17, only the
        // destination invalid gives 16, only the source invalid gives 15; with no listener the
        // search just returns.
        if (!AppExtensionsKt.isValidPlace(destination) && !AppExtensionsKt.isValidPlace(source)) {
            if (searchCallback == null) {
                return;
            }
            status = 17;
        } else if (!AppExtensionsKt.isValidPlace(destination)) {
            if (searchCallback == null) {
                return;
            }
            status = 16;
        } else if (AppExtensionsKt.isValidPlace(source)) {
            boolean useCache = this.useCache;
            String fromLocation = AppExtensionsKt.toLocationString(source);
            String fromName = source.getName();
            String fromId = source.getPlaceId();
            // Labels join name and location string with "::"; a null name becomes the text "null"
            // through string concatenation.
            String fromLabel = fromName + "::" + fromLocation;
            String toLocation = AppExtensionsKt.toLocationString(destination);
            String toName = destination.getName();
            String toId = destination.getPlaceId();
            String toLabel = toName + "::" + toLocation;
            // Missing place IDs are sent as empty strings; CurrentLocation, for one, always has a
            // null ID.
            if (fromId == null) {
                fromId = "";
            }
            if (toId == null) {
                toId = "";
            }
            TransitApi api = TransitApi.Companion.getInstance();
            Intrinsics.checkNotNull(api);
            // The tag lets reset cancel this call; a result that is neither NotModified nor Error
            // is cast to Success further down.
            TransitApi.Response<RoutePlanData> planTrip = api.planTrip(this.tag, true, 5, useCache, time, arriveBy, fromLocation, fromName, fromId, fromLabel, toLocation, toName, toId, toLabel, null);
            // NotModified finishes at once with status 100 and delivers no results.
            if (planTrip instanceof TransitApi.Response.NotModified) {
                if (searchCallback == null) {
                    return;
                }
                searchCallback.onSearchFinished(this, 100);
                return;
            }
            // Stays 0 on the success path; on the error path it also stays 0 when the message is
            // PATH_NOT_FOUND.
            int result = 0;
            if (planTrip instanceof TransitApi.Response.Error) {
                TransitApi.Response.Error error = (TransitApi.Response.Error) planTrip;
                // The status used when no finer cause is found: code 444 gives 101, 445 gives 1,
                // any other code gives 100.
                int fallback = 100;
                if (error.getCode() == 444) {
                    fallback = 101;
                } else if (error.getCode() == 445) {
                    fallback = 1;
                }
                // Error data and its container may be absent; then planError stays null and the
                // fallback status is used.
                RoutePlanData routePlanData = (RoutePlanData) error.getData();
                TransitTripPlanError planError = null;
                if (routePlanData != null) {
                    TransitTripPlanContainer container = routePlanData.tripPlanContainer;
                    if (container != null) {
                        planError = container.error;
                    }
                }
                if (planError != null) {
                    // The missing list is checked before the message: both "from" and "to" give
                    // 12, only "from" gives 10, only "to" gives 11, neither gives the fallback;
                    // for example missing ["to"] with code 444 gives 11, and ["x"] with code 445
                    // gives 1.
                    List<String> missing = planError.missing;
                    if (missing != null) {
                        if (missing.contains("from") && missing.contains("to")) {
                            result = 12;
                        } else if (missing.contains("from")) {
                            result = 10;
                        } else if (missing.contains("to")) {
                            result = 11;
                        } else {
                            result = fallback;
                        }
                    } else if (Intrinsics.areEqual(planError.message, "NO_TRANSIT_TIMES")) {
                        result = 20;
                    } else if (!Intrinsics.areEqual(planError.message, "PATH_NOT_FOUND")) {
                        result = fallback;
                    }
                } else {
                    result = fallback;
                }
                if (searchCallback == null) {
                    return;
                }
                searchCallback.onSearchFinished(this, result);
                return;
            }
            TransitApi.Response.Success success = (TransitApi.Response.Success) planTrip;
            TransitTripPlan transitTripPlan = ((RoutePlanData) success.getData()).tripPlanContainer.plan;
            // A success without a plan finishes with status 100.
            if (transitTripPlan == null) {
                if (searchCallback == null) {
                    return;
                }
                searchCallback.onSearchFinished(this, 100);
                return;
            }
            // The first itinerary in server order for which isReferencePath is true; itineraries
            // converted before it are never filtered.
            BplannerPathInfo reference = null;
            for (TransitTripPlanItinerary itinerary : transitTripPlan.itineraries) {
                // Each itinerary is converted even when there is no listener; the casts below
                // expect convertItinerary to return a BplannerPathInfo.
                PathInfo info = TransitConverterKt.convertItinerary(this.database, transitTripPlan.from, transitTripPlan.to, itinerary);
                if (reference == null && AppExtensionsKt.isReferencePath((BplannerPathInfo) info)) {
                    reference = (BplannerPathInfo) info;
                }
                if (searchCallback == null) {
                    continue;
                }
                // The comparisons are strict, so equal walking distance or equal end time keeps an
                // itinerary, and the reference itself is never skipped; for example, with a
                // reference walking 300 and ending at 1000, a path walking 450 and ending at 1100
                // is dropped, while one walking 300 is kept.
                if (reference != null) {
                    BplannerPathInfo current = (BplannerPathInfo) info;
                    // skip itineraries that the reference path beats on both counts
                    if (reference.getDistanceWalked() < current.getDistanceWalked() && reference.getEndTime() < current.getEndTime()) {
                        continue;
                    }
                }
                // A false return stops delivery of the remaining itineraries, but onSearchFinished
                // is still called.
                if (!searchCallback.onSearchResult(this, info)) {
                    break;
                }
            }
            if (searchCallback == null) {
                return;
            }
            // On this path result is always 0.
            searchCallback.onSearchFinished(this, result);
            return;
        } else {
            if (searchCallback == null) {
                return;
            }
            status = 15;
        }
        searchCallback.onSearchFinished(this, status);
    }
}
