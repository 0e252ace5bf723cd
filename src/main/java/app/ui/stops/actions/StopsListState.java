/*
 * Assembles the stops list screen state. Mode and location always come from the screen request,
 * while filter and selected stops are restored from a saved bundle when it holds them.
 */
package app.ui.stops.actions;

import android.os.Bundle;

import app.main.listeners.Screen;
import app.transit.id.StopId;

import java.util.ArrayList;


import transit.model.Place;

public final class StopsListState {

    public final String currentMode;

    public final Place place;

    public String filter;

    public ArrayList<StopId> selectedStops;

    public StopsListState(Screen.StopsList screen, Bundle savedInstanceState) {
        String mode = screen.getMode();
        Place location = screen.getLocation();
        String savedFilter;
        // Uses the screen's filter when there is no bundle or the bundle lacks a filter entry.
        if (savedInstanceState == null || (savedFilter = savedInstanceState.getString("filter")) == null) {
            savedFilter = screen.getFilter();
        }
        ArrayList savedSelection;
        // Without a saved list the selection starts as a new empty list, so selectedStops is not
        // null after construction.
        if (savedInstanceState == null || (savedSelection = savedInstanceState.getParcelableArrayList("selected_stops")) == null) {
            savedSelection = new ArrayList<>();
        }
        this.currentMode = mode;
        this.place = location;
        this.filter = savedFilter;
        this.selectedStops = savedSelection;
    }
}
