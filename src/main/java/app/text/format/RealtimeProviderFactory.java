/*
 * Builds the static RequestHandler arrivalsProvider from a database and a TransitApiConfig. A
 * LocalTransitApi over the whole database is always registered under id 1. Each configured entry
 * becomes a TransitApiImpl limited to the database feeds it supports, and database feeds that no
 * entry supports go to one FilteredLocalTransitApi. Those apis, merged into a CompositeTransitApi
 * when there are several, are registered under id 2, and realtimeEnabled records whether that
 * happened. isRealtimeEnabled then combines that flag with the show_realtime_data preference.
 */
package app.text.format;

import app.planner.api.CompositeTransitApi;
import app.planner.api.FilteredLocalTransitApi;
import app.planner.api.LocalTransitApi;
import app.planner.api.RequestHandler;
import app.planner.api.TransitApi;
import app.planner.api.TransitApiImpl;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.config.entities.TransitApiConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import transit.impl.vegas.Database;

public final class RealtimeProviderFactory {

    public static RequestHandler arrivalsProvider;
    public static boolean realtimeEnabled;

    public static final void configure(TransitApiConfig transitApiConfig, Database database) {
        RequestHandler.Builder builder;
        LocalTransitApi localApi;
        TransitApi pushTokenHelper;

        localApi = new LocalTransitApi(database);
        ArrayList apis = new ArrayList();
        Collection transitApis = transitApiConfig.transitApis;
        // With no entries nothing is added to apis, so id 2 stays unregistered and realtimeEnabled
        // ends false.
        if (!transitApis.isEmpty()) {
            Set dbFeedIds = database.getFeedIds();
            // feed ids not served by any remote api
            HashSet filteredFeedIds = new HashSet();
            filteredFeedIds.addAll(dbFeedIds);
            int maxLimit = Integer.MAX_VALUE;
            int maxMinutes = Integer.MAX_VALUE;
            for (TransitApiConfig.Entry it : transitApiConfig.transitApis) {
                String apiServerUrl;
                String apiKey;
                String apiVersion;
                HashSet matchingFeedIds;
                apiServerUrl = it.apiServerUrl + it.apiPathPrefix;
                apiKey = it.apiKey;
                if (apiKey == null) {
                    apiKey = "YOUR_API_KEY";
                }
                apiVersion = it.appVersion;
                if (apiVersion == null) {
                    // strip a "+..." or "-..." suffix from the version name
                    Pattern pattern = Pattern.compile("([+-].*)");
                    apiVersion = pattern.matcher("2.19.1.8893").replaceAll("");
                }
                matchingFeedIds = new HashSet();
                matchingFeedIds.addAll(dbFeedIds);
                List supportedFeedIds = it.supportedFeedIds;
                matchingFeedIds.retainAll(supportedFeedIds);
                // The filtered local api gets the smallest maxLimit and maxMinutes across all
                // entries, not those of any single one.
                maxLimit = Math.min(maxLimit, it.limits.arrivalsAndDepartures.maxLimit);
                maxMinutes = Math.min(maxMinutes, it.limits.arrivalsAndDepartures.maxMinutes);
                // Example: database feeds {A, B, C} and entries supporting {A, X} and {B} give the
                // entries {A} and {B}, leaving {C} for the filtered local api.
                filteredFeedIds.removeAll(matchingFeedIds);
                apis.add(new TransitApiImpl(database, matchingFeedIds, apiServerUrl, apiKey, apiVersion,
                        it.advertiseFeedIds, it.enforceFeedIds, it.limits.arrivalsAndDepartures.maxLimit,
                        it.limits.arrivalsAndDepartures.maxMinutes, it.benchmarkUrl));
            }
            if (!filteredFeedIds.isEmpty()) {
                apis.add(new FilteredLocalTransitApi(database, filteredFeedIds, maxLimit, maxMinutes));
            }
        }
        // The example above yields three apis and so a composite; one entry covering every feed
        // yields a single api, used as is.
        if (apis.size() > 1) {
            pushTokenHelper = new CompositeTransitApi(apis);
        } else {
            if (apis.size() == 1) {
                pushTokenHelper = (TransitApi) apis.get(0);
            } else {
                pushTokenHelper = null;
            }
        }
        builder = new RequestHandler.Builder();
        builder.addApi(1, localApi);
        if (pushTokenHelper != null) {
            builder.addApi(2, pushTokenHelper);
            realtimeEnabled = true;
        } else {
            realtimeEnabled = false;
        }
        arrivalsProvider = builder.build();
        if (realtimeEnabled) {
            // realtimeEnabled must already be assigned here because isRealtimeEnabled reads it; id
            // 2 is then switched to match the preference.
            arrivalsProvider.setApiEnabled(2, isRealtimeEnabled());
        }
    }

    public static final boolean isRealtimeEnabled() {
        // Before configure runs the flag is false and the preference is never read; an unset
        // preference counts as true.
        return realtimeEnabled && App.getInstance().defaultPrefs.getBoolean("show_realtime_data", true);
    }

}
