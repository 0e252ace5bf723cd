/*
 * Turns the elements of a PathInfo into row views. A ride expands into a boarding stop, a tappable
 * stop count, a hidden-or-shown block of intermediate stops and an alighting stop. Any other
 * element becomes a single distance-and-duration row. The click listeners are read when each view
 * is created, so they must be set first. The positions of opened rides are recorded so that
 * saveState can store them.
 */
package app.core.common.ui.screens.directions.path;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.text.format.TransitFormat;
import app.ui.listener.TripListener;
import hu.torsalor.menetrend.debrecen.R;
import transit.model.PathElement;
import transit.model.PathInfo;
import transit.model.RouteStop2;
import ui.common.ColorUtils;

/**
 * Builds the rows of an itinerary into a container: stop rows, walk rows and ride rows whose
 * intermediate stops open and close with a tap. Each stop row carries its step and segment as
 * tags for the click listeners.
 */
public final class PathAdapter {

    public final Context context;
    public final ViewGroup container;
    public final PathInfo path;
    public final List<View> headerViews = new ArrayList<>();
    /** The stop-count line of each ride, by the ride's position in the path. */
    public final SparseArray<View> expandableViews = new SparseArray<>();
    /**
     * These are the positions in path.getElements() of the rides whose intermediate stops are
     * open. saveState stores them.
     */
    public final ArrayList<Integer> expandedPositions = new ArrayList<>();
    /**
     * All of these listeners are attached when a view is built, so changing them later does not
     * affect rows that already exist.
     */
    public View.OnClickListener itemClickListener;
    public View.OnLongClickListener stopLongClickListener;
    public View.OnClickListener mapClickListener;
    public TripListener pathMapCallback;

    public PathAdapter(Context context, ViewGroup container, PathInfo path) {
        this.context = context;
        this.container = container;
        this.path = path;
    }

    /** A stop row: the time (departure at a leg's first stop, arrival elsewhere) and the place. */
    public View createStopView(ViewGroup parent, LayoutInflater inflater, PathElement element, int index) {
        RouteStop2 step = element.getStops()[index];
        View view = inflater.inflate(R.layout.path_row_stop, parent, false);
        // A leg's first stop shows its departure time and every later stop shows its arrival time.
        long time = index == 0 ? step.getDepartureTime() : step.getArrivalTime();
        ((TextView) view.findViewById(R.id.time)).setText(TransitFormat.formatTime(new Date(time)));
        ((TextView) view.findViewById(R.id.name)).setText(step.getPlace().getName());
        // Click handlers read the step and its segment back from these tags.
        view.setTag(R.id.tag_path_step, step);
        view.setTag(R.id.tag_path_segment, element);
        view.setOnClickListener(itemClickListener);
        view.setOnLongClickListener(stopLongClickListener);
        return view;
    }

    /**
     * A ride: the route and line, the boarding stop, the stop count (tap to list the stops in
     * between) and the alighting stop. Anything else: one line with its distance and duration.
     */
    public View createSegmentView(ViewGroup parent, LayoutInflater inflater, PathElement element) {
        // Every element that is not a coloured route segment is shown as a walk row.
        if (!(element instanceof PathElement.ColoredRouteSegment)) {
            View view = inflater.inflate(R.layout.path_row_walk, parent, false);
            ((TextView) view.findViewById(R.id.text)).setText(context.getString(R.string.path_walk_distance_duration,
                    TransitFormat.formatDistance(element.getDistance()),
                    TransitFormat.formatMinutes(element.getEndTime() - element.getStartTime())));
            return view;
        }
        PathElement.ColoredRouteSegment ride = (PathElement.ColoredRouteSegment) element;
        RouteStop2[] steps = element.getStops();
        View view = inflater.inflate(R.layout.path_row_ride, parent, false);
        TextView route = view.findViewById(R.id.route);
        route.setText(ride.getRoute().getShortName());
        route.setBackgroundColor(ColorUtils.opaqueRouteColor(ride.getRoute()));
        route.setTextColor(ride.getRoute().getTextColor());
        ((TextView) view.findViewById(R.id.line)).setText(ride.getRouteLine().getName());
        View header = view.findViewById(R.id.header);
        // The header carries the boarding stop, so the map listener knows where the ride begins.
        header.setTag(R.id.tag_path_step, steps[0]);
        header.setTag(R.id.tag_path_segment, element);
        header.setOnClickListener(mapClickListener);

        ViewGroup rows = view.findViewById(R.id.rows);
        rows.addView(createStopView(rows, inflater, element, 0));
        // The intermediate stops run from index 1 to length minus 2, so a ride of 5 stops lists 3
        // of them here.
        final ViewGroup between = (ViewGroup) inflater.inflate(R.layout.path_row_stops, rows, false);
        for (int i = 1; i < steps.length - 1; i++) {
            between.addView(createStopView(between, inflater, element, i));
        }
        TextView count = (TextView) inflater.inflate(R.layout.path_row_count, rows, false);
        // The count is the number of stops travelled, so 5 stops give 4.
        count.setText(context.getString(R.string.path_stops_duration, steps.length - 1,
                TransitFormat.formatMinutes(element.getEndTime() - element.getStartTime())));
        // The position is found by equality in the path's elements and is -1 if the element is not
        // there.
        final Integer position = Arrays.asList(path.getElements()).indexOf(element);
        count.setOnClickListener(v -> {
            // The state is read from the block's visibility, so each tap flips it.
            boolean expand = between.getVisibility() != View.VISIBLE;
            between.setVisibility(expand ? View.VISIBLE : View.GONE);
            // Because position is an Integer, remove deletes the matching value rather than the
            // entry at that index.
            if (expand) expandedPositions.add(position);
            else expandedPositions.remove(position);
        });
        // Only rides with intermediate stops are registered as expandable.
        if (steps.length > 2) expandableViews.put(position, count);
        rows.addView(count);
        // The block is added after the count line, so it opens below it.
        rows.addView(between);
        rows.addView(createStopView(rows, inflater, element, steps.length - 1));
        return view;
    }

    public void saveState(Bundle outState) {
        // The scroll offset is read from the container's parent, which must be a View.
        outState.putInt("path_adapter_scroll_y", ((View) container.getParent()).getScrollY());
        // A copy is stored, so later taps do not change the saved list.
        outState.putIntegerArrayList("path_adapter_expanded_lines", new ArrayList<>(expandedPositions));
    }
}
