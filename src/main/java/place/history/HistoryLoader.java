/*
 * Builds the initial place search history when the lazy list is first read. A missing file yields
 * an empty list. Otherwise it reads the file's JSON object, takes its "history" array, and turns
 * each element into a Place through parsePlace, in stored order. An IOException or JSONException
 * is logged and ends the loop. The caller then gets only the places parsed before the failure. The
 * returned ArrayList is mutable, which PlaceSearchHistory.add relies on when it edits the list in
 * place.
 */
package place.history;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.io.files.FileUtils;

import transit.model.Place;

import app.log.Logger;

public final class HistoryLoader extends Lambda<List<Place>> implements Function0<List<Place>> {

    public static final HistoryLoader INSTANCE = new HistoryLoader();

    public HistoryLoader() {
        super(0);
    }

    @Override
    public final List<Place> invoke() {
        List<Place> history = new ArrayList<>();
        if (PlaceSearchHistory.historyFile.exists()) {
            try {
                JSONArray historyArray = new JSONObject(FileUtils.readText(new FileInputStream(PlaceSearchHistory.historyFile))).getJSONArray("history");
                int length = historyArray.length();
                for (int i = 0; i < length; i++) {
                    PlaceSearchHistory placeSearchHistory = PlaceSearchHistory.INSTANCE;
                    JSONObject jsonObject = historyArray.getJSONObject(i);
                    Place place = PlaceSearchHistory.parsePlace(placeSearchHistory, jsonObject);

                    history.add(place);
                }
            } catch (IOException e) {
                Logger.error(e, "Failed to load place search history");
            } catch (JSONException e) {
                Logger.error(e, "Failed to load place search history");
            }
        }
        return history;
    }
}
