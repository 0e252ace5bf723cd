/*
 * Fetches live results for a list of favourite items and keeps them refreshed. start reads planner
 * preferences and sends a request per item. sendRequest turns each directions, stop or route
 * favourite into a request key, records it in pending, enqueues it and schedules a what=1 message
 * that sends it again after 15 seconds. Each item therefore repeats until the messages are removed
 * or it leaves items. onSuccess matches results through pending, stores them on the item and
 * notifies the listener.
 */
package app.departures.view;

import android.os.Message;

import app.favorite.stop.DirectionsFavorite;
import app.favorite.stop.Favorite;
import app.favorite.stop.RouteFavorite;
import app.favorite.stop.StopFavorite;
import app.favorites.data.FavoriteItem;
import app.os.MessageHandler;
import app.planner.api.RequestTimeWindow;
import app.planner.api.RequestHandler;
import app.planner.api.RequestOptions;
import app.planner.api.ResultListener;
import app.planner.api.TripPlanConfig;
import app.prefs.PrefsStore;
import app.text.format.RealtimeProviderFactory;
import app.trip.match.MultiStopFilter;
import app.trip.match.PlanRequest;
import app.trip.match.TripFilter;
import app.trip.result.PathListResult;
import app.trip.result.RealtimeResult;
import app.trip.result.ScheduleResult;
import app.trip.result.TimedResult;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import transit.model.Place;

public class JourneyRequestManager implements ResultListener<TripFilter, TimedResult>, MessageHandler.MessageHandlerCallback {
    /**
     * Passed only with directions requests; stop and route requests are enqueued with null
     * options.
     */
    public static final RequestOptions defaultOptions = new RequestOptions(1, false);
    public JourneyRequestManagerListener listener;

    /**
     * Guards start so a second call does not resend all requests; stop clears it.
     */
    public boolean started;
    /**
     * Set while cancelAll walks pending's key set, so an onStart arriving meanwhile does not
     * remove entries from the map being iterated.
     */
    public boolean cancelling;
    public MessageHandler handler;
    public RequestHandler client;
    /**
     * Walking and transfer settings read in start; directions requests built before start get null
     * here.
     */
    public TripPlanConfig planner;

    /**
     * Maps each in-flight request key to its item; results whose key is missing are ignored.
     */
    public Map<TripFilter, FavoriteItem> pending = new HashMap<>();
    public List<FavoriteItem> items = new ArrayList<>();

    public JourneyRequestManager(JourneyRequestManagerListener listener) {
        this.listener = listener;
        this.handler = new MessageHandler(this);
        this.client = RealtimeProviderFactory.arrivalsProvider;
    }

    @Override
    public void handleMessage(Message message) {
        // Message 1 carries the item to re-request and is scheduled by sendRequest.
        if (message.what == 1) {
            sendRequest((FavoriteItem) message.obj);
        }
    }

    @Override
    public void onStart(TripFilter tripFilter) {
        if (!cancelling) {
            pending.remove(tripFilter);
        }
    }

    public final void cancelAll() {
        this.cancelling = true;
        for (TripFilter token : pending.keySet()) {
            client.cancel(token);
        }
        this.cancelling = false;
        // Cleared after the loop, so results for the cancelled keys are ignored by onSuccess.
        this.pending.clear();
    }

    public final void requestAll() {
        for (FavoriteItem favoriteItem : items) {
            sendRequest(favoriteItem);
        }
    }

    @Override
    public void onSuccess(TripFilter tripFilter, TimedResult result) {
        FavoriteItem favoriteItem = pending.get(tripFilter);
        if (favoriteItem == null) {
            return;
        }
        FavoriteItem.Response responseState = favoriteItem.response;
        // Skips the update when the same result object is delivered again, so the listener is not
        // notified needlessly.
        if (responseState == null || responseState.lastResponse != result) {
            // hasResults is true only for realtime or schedule results with at least one
            // departure; path lists and any other result stay false.
            boolean hasResults = false;
            if (result instanceof RealtimeResult) {
                hasResults = ((RealtimeResult) result).departures.length > 0;
            } else if (result instanceof ScheduleResult) {
                hasResults = ((ScheduleResult) result).departures.length > 0;
            } else if (result instanceof PathListResult) {
                hasResults = false;
            }
            favoriteItem.response = new FavoriteItem.Response(result, hasResults);
            // The old subtitle is dropped together with the old response.
            favoriteItem.subtitle = null;
            JourneyRequestManagerListener journeyRequestManagerListener = listener;
            if (journeyRequestManagerListener != null) {
                journeyRequestManagerListener.onItemChanged(favoriteItem);
            }
        }
    }

    public final void sendRequest(FavoriteItem favoriteItem) {
        // Items removed from the list or holding invalid favourites send nothing and schedule no
        // follow-up, which ends their 15-second chain.
        if (!items.contains(favoriteItem) || !favoriteItem.favorite.isValid()) {
            return;
        }
        TripFilter tripFilter = null;
        RequestOptions query = null;
        Favorite favorite = favoriteItem.favorite;
        if (favorite instanceof DirectionsFavorite) {
            DirectionsFavorite directionsFavorite = (DirectionsFavorite) favorite;
            Place origin = directionsFavorite.from;
            Place destination = directionsFavorite.to;
            query = defaultOptions;
            // Plans from the current time in seconds; the planner set in start supplies walking
            // and transfer settings.
            tripFilter = new PlanRequest(origin, destination, System.currentTimeMillis() / 1000, 1, 2, false, planner);
        } else if (favorite instanceof StopFavorite) {
            StopFavorite stopFavorite = (StopFavorite) favorite;
            // Stop requests pass no route list, while route requests pass the favourite's single
            // stop and its route ids.
            tripFilter = new MultiStopFilter(stopFavorite.stopIds, null, new RequestTimeWindow((int) (System.currentTimeMillis() / 1000), 75600, 15, 40, 1, true), true);
        } else if (favorite instanceof RouteFavorite) {
            RouteFavorite routeFavorite = (RouteFavorite) favorite;
            tripFilter = new MultiStopFilter(Collections.singletonList(routeFavorite.stopId), routeFavorite.routeIds, new RequestTimeWindow((int) (System.currentTimeMillis() / 1000), 75600, 15, 40, 1, true), true);
        }
        // Other favourite kinds leave the filter null and are never requested.
        if (tripFilter != null) {
            // Recorded before enqueueing so a callback that arrives at once can still find the
            // item.
            pending.put(tripFilter, favoriteItem);
            // Request again later
            Message message = handler.obtainMessage(1, favoriteItem);
            // The follow-up is scheduled whether or not this request succeeds.
            handler.sendMessageDelayed(message, 15000L);
            client.enqueue(tripFilter, this, query);
        }
    }

    @Override
    public void onError(TripFilter tripFilter, int i) {
        FavoriteItem favoriteItem = pending.get(tripFilter);
        if (favoriteItem == null) {
            return;
        }
        FavoriteItem.Response state = favoriteItem.response;
    }

    public void checkItems(Collection<FavoriteItem> collection) {
        for (FavoriteItem favoriteItem : collection) {
            Iterator<FavoriteItem> it = items.iterator();
            while (it.hasNext() && it.next() != favoriteItem) {
            }
        }
    }

    public void stop() {
        started = false;
        handler.removeMessages(1);
        cancelAll();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        PrefsStore defaultPrefs = App.getInstance().defaultPrefs;
        // Preference values are strings; Integer.parseInt and Float.parseFloat throw
        // NumberFormatException if one is not a number.
        planner = new TripPlanConfig(
                Integer.parseInt(defaultPrefs.getString("planner_max_walk_distance", "600")),
                Float.parseFloat(defaultPrefs.getString("planner_walk_speed", "5.0")),
                Integer.parseInt(defaultPrefs.getString("planner_transfer_delay", "120")),
                defaultPrefs.getBoolean("planner_accessible_only", false));
        requestAll();
    }

    public interface JourneyRequestManagerListener {
        /**
         * Called when an item's response is replaced, or reset by a refresh.
         */
        void onItemChanged(FavoriteItem item);
    }
}
