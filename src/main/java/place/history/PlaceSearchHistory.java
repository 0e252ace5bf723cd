/*
 * Keeps a most-recent-first list of searched places, capped at 20 and stored as JSON in the app's
 * files directory. The list is read lazily through HistoryLoader and held as one shared mutable
 * List. add and save change or read that list while holding lock. save copies the places into a
 * JSONArray under the lock and hands it to HistorySaver. HistorySaver writes the array on the IO
 * dispatcher, in GlobalScope and marked NonCancellable, so the caller never waits on disk.
 */
package place.history;

import app.model.CurrentLocation;
import app.model.InvalidPlace;
import app.model.SimplePlace;

import hu.torsalor.menetrend.App;

import app.util.AppExtensionsKt;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.NonCancellable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import transit.model.Place;

import util.app.extensions.TransitExtensionsKt;

public final class PlaceSearchHistory {

    public static final PlaceSearchHistory INSTANCE = new PlaceSearchHistory();

    public static final File historyFile =
            new File(App.getInstance().getFilesDir(), "place_search_history.json");

    /**
     * kotlin's lazy without a mode is synchronized, so the loader runs at most once.
     */
    public static final Lazy<List<Place>> history = LazyKt.lazy(HistoryLoader.INSTANCE);

    public static final Object lock = new Object();

    public List<Place> getHistory() {
        return history.getValue();
    }

    /**
     * name and subName are optional; a missing "location" object or coordinate throws
     * JSONException.
     */
    public static Place parsePlace(PlaceSearchHistory instance, JSONObject json) throws JSONException {
        String name = AppExtensionsKt.getStringOrNull(json, "name");
        String subName = AppExtensionsKt.getStringOrNull(json, "subName");
        JSONObject location = json.getJSONObject("location");
        return new SimplePlace(location.getDouble("latitude"), location.getDouble("longitude"), name, subName);
    }
    public void save() {
        JSONArray historyArray = new JSONArray();
        synchronized (lock) {
            for (Place place : getHistory()) {
                try {
                    JSONObject placeObject = new JSONObject();
                    placeObject.put("name", place.getName());
                    placeObject.put("subName", place.getDescription());
                    JSONObject location = new JSONObject();
                    location.put("latitude", place.getLatitude());
                    location.put("longitude", place.getLongitude());
                    placeObject.put("location", location);
                    historyArray.put(placeObject);
                } catch (JSONException e) {
                }
            }
        }
        // The array is a snapshot, so later changes to the list do not alter this write.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO().plus(NonCancellable.INSTANCE), CoroutineStart.DEFAULT, new HistorySaver(historyArray, null));
    }
    public void add(Place place) {
        // Identity checks: these two singletons are never recorded.
        if (place == InvalidPlace.instance || place == CurrentLocation.instance)
            return;
        synchronized (lock) {
            Iterator<Place> places = getHistory().iterator();
            while (places.hasNext()) {
                Place historyPlace = places.next();
                // A place replaces earlier entries with an equal name (null-safe) within distance
                // 5 of it.
                boolean remove = Intrinsics.areEqual(place.getName(), historyPlace.getName())
                        && TransitExtensionsKt.distanceBetween(place, historyPlace) <= 5;
                if (remove) places.remove();
            }

            getHistory().add(0, place);

            // For example, 20 entries plus a new one give 21, and clearing subList(20, 21) drops
            // the oldest.
            while (getHistory().size() > 20) {
                getHistory().subList(20, getHistory().size()).clear();
            }
            // save also locks on lock; Java monitors are reentrant, so this nested call does not
            // block.
            save();
        }
    }
}
