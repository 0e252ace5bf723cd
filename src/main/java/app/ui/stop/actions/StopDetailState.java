package app.ui.stop.actions;

import android.os.Bundle;

import app.main.listeners.Screen;
import app.transit.id.StopId;

import transit.model.StopPlace;

import h.a.b.AppExtensionsKt;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import q.k.b.f;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeStop;

/**
 * Screen state for a stop's detail view. Persisted values come from the saved bundle, falling back
 * to the screen; the transient fields are rebuilt from the database.
 */
public final class StopDetailState {

    public final List<StopId> stopIds;

    public Long startTime;

    public int backwardTimeOffset;

    public boolean descriptionExpanded;

    public final transient List<StopPlace> stops;

    public final transient List<NativeStop> nativeStops;

    public final transient Set<String> stopNames;

    public final transient String title;

    public StopDetailState(Screen.StopDetailScreen screen, Bundle savedInstanceState) {
        List<StopId> screenStopIds = screen.stopIds;
        Long savedStartTime;
        // A saved start_time wins; if it is missing, the screen's start time is used.
        if (savedInstanceState == null || (savedStartTime = f.y(savedInstanceState, "start_time")) == null) {
            savedStartTime = screen.startTime;
        }
        // Without a saved bundle, the offset starts at 0 and the description starts collapsed.
        int savedOffset = savedInstanceState != null ? f.E(savedInstanceState, "backward_time_offset") : 0;
        boolean savedExpanded = savedInstanceState != null ? f.D(savedInstanceState, "is_description_expanded") : false;
        this.stopIds = screenStopIds;
        this.startTime = savedStartTime;
        this.backwardTimeOffset = savedOffset;
        this.descriptionExpanded = savedExpanded;

        StopPlace[] resolvedStops = AppExtensionsKt.resolveStopIds(App.getInstance().database, stopIds);
        stops = u.q.f.v(resolvedStops);
        Database database = App.getInstance().database;
        // Ids are collected in stop order for the related stops lookup.
        ArrayList<Integer> ids = new ArrayList<>(AppExtensionsKt.collectionSizeOrDefault(stops, 10));
        Iterator<StopPlace> stopIterator = stops.iterator();
        while (stopIterator.hasNext()) {
            ids.add(Integer.valueOf(stopIterator.next().getId()));
        }
        int[] idArray = u.q.f.t(ids);
        nativeStops = u.q.f.v(database.getRelatedStopsImpl(database.handle, idArray));

        // Drops a trailing " (...)" suffix from each stop name
        LinkedHashSet<String> names = new LinkedHashSet<>();
        Iterator<StopPlace> nameIterator = stops.iterator();
        while (nameIterator.hasNext()) {
            String name = nameIterator.next().getName();
            int length = name.length();
            if (length != 0) {
                length--;
                if (name.charAt(length) == ')') {
                    int bracketIndex = u.b0.f.h(name, "(", 0, false, 6);
                    // The cut is applied only when "(" is found past index 1, so a bracket at the
                    // very start leaves the name unchanged.
                    if (bracketIndex > 1) {
                        bracketIndex--;
                        name = name.substring(0, bracketIndex);
                    }
                }
            }
            // The LinkedHashSet removes names that are equal after trimming while keeping their
            // first-seen order.
            names.add(name);
        }
        stopNames = names;

        // One stop shows its full name, suffix included. Otherwise the deduplicated names are
        // joined with ", ". With no stops this path is used too, so get(0) is never reached.
        title = stops.size() != 1 ? f.R(stopNames, ", ") : stops.get(0).getName();
    }
}
