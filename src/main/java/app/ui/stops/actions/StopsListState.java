package app.ui.stops.actions;

import android.os.Bundle;

import app.main.listeners.Screen;
import app.transit.id.StopId;

import java.util.ArrayList;

import q.k.b.f;

import transit.model.Place;

/**
 * Stops list state. The mode and place come from the screen; the filter and selection are restored
 * from the saved bundle when present.
 */
public final class StopsListState {

    public final String currentMode;

    public final Place place;

    public String filter;

    public ArrayList<StopId> selectedStops;

    public StopsListState(Screen.StopsListScreen screen, Bundle savedInstanceState) {
        String mode = screen.mode;
        Place location = screen.location;
        String savedFilter;
        // A saved filter overrides the screen's filter.
        if (savedInstanceState == null || (savedFilter = f.B(savedInstanceState, "filter")) == null) {
            savedFilter = screen.filter;
        }
        ArrayList savedSelection;
        // With no saved selection the list starts empty, never null.
        if (savedInstanceState == null || (savedSelection = f.A(savedInstanceState, "selected_stops")) == null) {
            savedSelection = new ArrayList<>();
        }
        this.currentMode = mode;
        this.place = location;
        this.filter = savedFilter;
        this.selectedStops = savedSelection;
    }
}
