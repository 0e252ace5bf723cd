/*
 * Builds the state of a stop detail screen from the screen request and an optional saved bundle.
 * Start time, backward time offset and the description flag prefer the bundle, while the stop ids
 * always come from the screen. From those ids it resolves stop places through the app database,
 * loads related native stops, and derives de-duplicated display names and a title.
 */
package app.ui.stop.actions;

import android.os.Bundle;

import app.main.listeners.Screen;
import app.transit.id.StopId;

import transit.model.StopPlace;

import util.app.extensions.TransitExtensionsKt;
import app.util.AppExtensionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import hu.torsalor.menetrend.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;


import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeStop;

public final class StopDetailState {

    public final List<StopId> stopIds;

    public Long startTime;

    public int backwardTimeOffset;

    public boolean descriptionExpanded;

    /**
     * Transient, so Java serialization skips it, and rebuilt from stopIds in their order on every
     * construction.
     */
    public final transient List<StopPlace> stops;

    public final transient List<NativeStop> nativeStops;

    public final transient Set<String> stopNames;

    public final transient String title;

    public StopDetailState(Screen.StopDetail screen, Bundle savedInstanceState) {
        List<StopId> screenStopIds = screen.getStopIds();
        Long savedStartTime;
        // Falls back to the screen's start time when there is no bundle or the bundle has no
        // start_time.
        if (savedInstanceState == null || (savedStartTime = AppExtensionsKt.getLongOrNull(savedInstanceState, "start_time")) == null) {
            savedStartTime = screen.getStartTime();
        }
        // Unlike start time these have no screen fallback: with a bundle they are read from it,
        // otherwise they start at 0 and false.
        int savedOffset = savedInstanceState != null ? AppExtensionsKt.requireInt(savedInstanceState, "backward_time_offset") : 0;
        boolean savedExpanded = savedInstanceState != null ? AppExtensionsKt.requireBoolean(savedInstanceState, "is_description_expanded") : false;
        this.stopIds = screenStopIds;
        this.startTime = savedStartTime;
        this.backwardTimeOffset = savedOffset;
        this.descriptionExpanded = savedExpanded;

        StopPlace[] resolvedStops = TransitExtensionsKt.resolveStopIds(App.getInstance().database, stopIds);
        stops = ArraysKt.toList(resolvedStops);
        Database database = App.getInstance().database;
        ArrayList<Integer> ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(stops, 10));
        Iterator<StopPlace> stopIterator = stops.iterator();
        while (stopIterator.hasNext()) {
            ids.add(Integer.valueOf(stopIterator.next().getNativeId()));
        }
        int[] idArray = CollectionsKt.toIntArray(ids);
        // The ids follow the order of stops, and all of them go to the database handle in a single
        // related-stops query.
        nativeStops = ArraysKt.toList(database.getRelatedStopsImpl(database.handle, idArray));

        // Drops a trailing " (...)" suffix from each stop name
        LinkedHashSet<String> names = new LinkedHashSet<>();
        Iterator<StopPlace> nameIterator = stops.iterator();
        while (nameIterator.hasNext()) {
            String name = nameIterator.next().getName();
            int length = name.length();
            if (length != 0) {
                length--;
                if (name.charAt(length) == ')') {
                    int bracketIndex = name.indexOf("(");
                    // For "Central Station (North)" the first '(' sits at 16, so substring(0, 15)
                    // keeps "Central Station" and drops the space; a '(' at index 0 or 1 leaves
                    // the name whole.
                    if (bracketIndex > 1) {
                        bracketIndex--;
                        name = name.substring(0, bracketIndex);
                    }
                }
            }
            // The linked set drops repeated names while keeping first-seen order.
            names.add(name);
        }
        stopNames = names;

        // A single stop uses its full, untrimmed name, while any other count joins the trimmed,
        // de-duplicated names with commas.
        title = stops.size() != 1 ? String.join(", ", stopNames) : stops.get(0).getName();
    }
}
