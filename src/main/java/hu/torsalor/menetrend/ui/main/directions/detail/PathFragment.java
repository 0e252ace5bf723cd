/*
 * Shows one planned journey as a detail screen. onCreate reads the path and its source and
 * destination places from the arguments, and onCreateView builds a PathAdapter, fills the
 * container with a header, an optional offline warning, rows for each path element and a static
 * map, then replays any saved scroll offset and expanded lines. The adapter's state is copied into
 * pathViewState when the view is destroyed or instance state is saved, and StateSaver carries that
 * field across recreation. The options menu adds the trip to a calendar, shares it as text from
 * buildItineraryText, or opens it on the map screen.
 */
package hu.torsalor.menetrend.ui.main.directions.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.text.format.TransitFormat;
import app.ui.base.InsetsFragment;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.ads.AdsManager;
import map.staticmap.MapDownloadConfig;
import app.map.StaticMapManager;
import map.staticmap.StaticMapBuilder;
import app.main.listeners.Screen;
import app.core.common.ui.screens.directions.path.AttributionClickListener;
import app.core.common.ui.screens.directions.path.PathAdapter;
import app.directions.path.PathMapCallback;
import app.core.common.ui.screens.directions.path.ScrollRunnable;
import app.core.common.ui.screens.directions.path.StaticMapClickListener;
import app.directions.path.StopLongClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import eu.oblalix.codelib.staticmap.widget.StaticMapView;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.ui.main.MainActivity;

import app.map.MapContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import transit.model.PathElement;
import transit.model.PathElement.ColoredRouteSegment;
import transit.model.StopPlace;


import transit.impl.vegas.model.NativePathInfo;
import transit.model.PathInfo;
import transit.model.Place;

import unnamed.PathFragmentClickListener;

public final class PathFragment extends InsetsFragment {

    public Place source;
    public Place destination;
    public PathInfo path;
    /**
     * Set only at the end of onCreateView; while it is null, onDestroyView and onSaveInstanceState
     * save no adapter state.
     */
    public PathAdapter pathAdapter;
    @BindView(R.id.path_container_layout)
    public PathLinearLayout containerLayout;

    @State
    @Nullable
    public Bundle pathViewState;

    public PathFragment() {
        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the calendar,
        // map and share actions would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores pathViewState before the view is built, so onCreateView can reapply the saved
        // adapter state after recreation.
        StateSaver.restoreInstanceState(this, savedInstanceState);

        // The fragment cannot show anything without a path, so a missing bundle fails here instead
        // of as a later null dereference.
        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new AssertionError("arguments must be provided");
        }

        // Each of path, source and destination must be present as a parcelable; requireNonNull
        // throws at once if the caller omitted one.
        path = arguments.getParcelable("path");
        Objects.requireNonNull(path);

        source = arguments.getParcelable("source");
        Objects.requireNonNull(source);

        destination = arguments.getParcelable("destination");
        Objects.requireNonNull(destination);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_path, container, false);

        // Pads the whole layout by the content insets that MainActivity reports, so the rows stay
        // inside that area.
        ContentInsets contentPadding = MainActivity.get(this).getContentPadding();
        layout.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);

        // Binding must happen before containerLayout is used on the next lines; it assigns the
        // field through PathFragment_ViewBinding.
        ButterKnife.bind(this, layout);

        // Reads the theme's mainBackgroundColor for the container and falls back to a fixed
        // default when the theme lacks it. The TypedArray is recycled right after, since the
        // framework pools these arrays.
        TypedArray a = containerLayout.getContext().obtainStyledAttributes(null, new int[]{R.attr.mainBackgroundColor}, 0, 0);
        containerLayout.setColors(a.getColor(0, 0xffe8e8e8));
        a.recycle();

        // Captured before the adapter is built; pathViewState is cleared at the end of this
        // method, so saved state is applied to one view only.
        Bundle adapterState = pathViewState;
        PathAdapter adapter = new PathAdapter(
                containerLayout.getContext(), containerLayout, path);
        {
            // header
            LayoutInflater headerInflater = LayoutInflater.from(containerLayout.getContext());
            View headerView = headerInflater.inflate(R.layout.path_header, containerLayout, false);
            TextView pathHeaderLeft = headerView.findViewById(R.id.left);
            TextView pathHeaderRight = headerView.findViewById(R.id.right);
            // The duration is endTime minus startTime in milliseconds, the unit the Date
            // constructors take. For example, 08:10 to 08:55 shows that range followed by
            // formatMinutes(2700000), which is 45 minutes.
            pathHeaderLeft.setText(TransitFormat.formatTimeRange(new Date(path.getStartTime()), new Date(path.getEndTime())) + " (" + TransitFormat.formatMinutes(path.getEndTime() - path.getStartTime()) + ")");
            pathHeaderRight.setText(TransitFormat.formatDistance(path.getDistance()));

            adapter.headerViews.add(headerView);
        }

        // Only NativePathInfo paths get the offline warning row. It is added to headerViews after
        // the time header, so it appears below it.
        if (path instanceof NativePathInfo) {
            // warning
            LayoutInflater warningInflater = LayoutInflater.from(containerLayout.getContext());
            View warningView = warningInflater.inflate(R.layout.path_warning, containerLayout, false);
            TextView warningText = warningView.findViewById(R.id.text);
            warningText.setText(R.string.planner_result_offline_warning);

            adapter.headerViews.add(warningView);

            // The integer passed to PathFragmentClickListener selects its action; the same class
            // serves the warning, item and map clicks with codes 0, 1 and 2.
            warningView.setOnClickListener(new PathFragmentClickListener(0, this));
        }

        // item click listeners
        adapter.itemClickListener = new PathFragmentClickListener(1, this);
        adapter.stopLongClickListener = new StopLongClickListener(this);
        adapter.mapClickListener = new PathFragmentClickListener(2, this);

        adapter.pathMapCallback = new PathMapCallback(this);

        // rows of the path
        adapter.expandableViews.clear();
        adapter.expandedPositions.clear();
        adapter.container.removeAllViews();
        for (View header : adapter.headerViews) {
            adapter.container.addView(header);
        }
        LayoutInflater rowInflater = (LayoutInflater) adapter.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A ColoredRouteSegment becomes one segment row. Another element with two or more stops
        // becomes first stop, segment, last stop; e.g. a walk with 3 stops gives rows for stop 0,
        // the segment and stop 2. Otherwise a single stop row for index 0 is added.
        for (PathElement element : adapter.path.getElements()) {
            if (element instanceof ColoredRouteSegment) {
                adapter.container.addView(adapter.createSegmentView(adapter.container, rowInflater, element));
            } else if (element.getStops().length > 1) {
                adapter.container.addView(adapter.createStopView(adapter.container, rowInflater, element, 0));
                adapter.container.addView(adapter.createSegmentView(adapter.container, rowInflater, element));
                adapter.container.addView(adapter.createStopView(adapter.container, rowInflater, element, element.getStops().length - 1));
            } else {
                adapter.container.addView(adapter.createStopView(adapter.container, rowInflater, element, 0));
            }
        }
        // A spacing row separates the last element's rows from the static map.
        adapter.container.addView(LayoutInflater.from(adapter.context)
                .inflate(R.layout.path_row_spacing, adapter.container, false));

        // static map of the whole path
        StaticMapBuilder mapManager = new StaticMapBuilder(adapter.context);
        PathElement[] elements = adapter.path.getElements();
        for (PathElement element : elements) {
            mapManager.addSegment(element);
        }
        MapContent map = mapManager.mapRenderer;
        // Sets the shared static HTTP client on StaticMapManager before the map view is inflated
        // and given its content.
        StaticMapManager.httpClient = MapDownloadConfig.INSTANCE;
        StaticMapView mapView = (StaticMapView) LayoutInflater.from(adapter.context)
                .inflate(R.layout.row_static_map, adapter.container, false);
        mapView.setMap(map);
        mapView.setOnClickListener(new StaticMapClickListener(adapter, map));
        // Attribution sits on the left when the ads manager reports personalisation is set, and on
        // the right otherwise.
        mapView.setAttributionPosition(AdsManager.getInstance().isPersonalisationSet()
                ? StaticMapView.AttributionPosition.LEFT : StaticMapView.AttributionPosition.RIGHT);
        mapView.setAttributionClickListener(new AttributionClickListener(adapter));
        adapter.container.addView(mapView);

        if (adapterState != null) {
            // scroll position and expanded lines of the previous view
            int scrollY = adapterState.getInt("path_adapter_scroll_y");
            // Scrolls the parent at once and again through a posted ScrollRunnable. A zero offset,
            // which getInt also returns when the key is absent, skips both.
            if (scrollY > 0) {
                ((View) adapter.container.getParent()).scrollTo(0, scrollY);
                ((View) adapter.container.getParent()).post(new ScrollRunnable(adapter, scrollY));
            }
            // Expanded positions are cleared and rebuilt by clicking each saved line, so
            // restoration goes through the same click handling as a user tap. Positions with no
            // view in expandableViews are skipped.
            adapter.expandedPositions.clear();
            if (adapterState.containsKey("path_adapter_expanded_lines")) {
                for (int position : adapterState.getIntegerArrayList("path_adapter_expanded_lines")) {
                    View lineView = adapter.expandableViews.get(position);
                    if (lineView != null) {
                        lineView.performClick();
                    }
                }
            }
        }

        // Clearing pathViewState ensures the saved state is applied to this view only; the next
        // save builds fresh state from pathAdapter.
        pathAdapter = adapter;
        pathViewState = null;
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Snapshots the adapter before the view goes away, so a view rebuilt from the back stack,
        // where onCreate is not called again, gets the same scroll and expansion.
        if (pathAdapter != null) {
            Bundle adapterState = new Bundle();
            pathAdapter.saveState(adapterState);
            pathViewState = adapterState;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Refreshes pathViewState from the live adapter so StateSaver writes the current scroll
        // and expansion rather than an older snapshot.
        if (pathAdapter != null) {
            Bundle adapterState = new Bundle();
            pathAdapter.saveState(adapterState);
            pathViewState = adapterState;
        }
        StateSaver.saveInstanceState(this, outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_path, menu);

        MenuItem showOnMapItem = menu.findItem(R.id.action_show_on_map);
        // The map action is hidden and disabled where the platform lacks map support; the null
        // check covers a menu without that item.
        if (showOnMapItem != null && !CompatibilityUtils.isMapsSupportedByPlatform()) {
            showOnMapItem.setEnabled(false);
            showOnMapItem.setVisible(false);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Opens a calendar editor prefilled with the trip's start and end times, a from–to
            // title, the itinerary text as description and an alarm flag. If no app handles the
            // intent, a short toast is shown instead.
            case R.id.action_add_to_calendar: {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, path.getStartTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, path.getEndTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
                intent.putExtra(CalendarContract.Events.TITLE,
                        getString(R.string.directions_from_loc_to_loc, source.getName(), destination.getName()));
                Context context = requireContext();
                intent.putExtra(CalendarContract.Events.DESCRIPTION, buildItineraryText(context, path, source, destination));
                intent.putExtra(CalendarContract.Events.HAS_ALARM, 1);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), R.string.no_calendar_apps_installed, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // The item is consumed in both branches; showOnMap runs only when maps are supported.
            case R.id.action_show_on_map :{
                if (CompatibilityUtils.isMapsSupportedByPlatform()) {
                    showOnMap();
                    return true;
                }

                return true;
            }
            case R.id.action_share: {
                // Starting the chooser needs an attached activity; when detached, the item is
                // still consumed but nothing happens.
                Activity activity = getActivity();
                if (activity != null) {
                    Context context = activity;
                    if (context == null) {
                        context = App.getInstance();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, buildItineraryText(context, path, source, destination));
                    activity.startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a plain-text itinerary, one step per line: a from–to line, distance and total
     * duration, a blank line, the departure, lines for each element, then the arrival. It serves
     * as both the calendar description and the shared text.
     */
    public final String buildItineraryText(
            @NonNull Context context, @NonNull PathInfo path, @NonNull Place source, @NonNull Place destination) {
        StringBuilder result = new StringBuilder();
        result.append(context.getString(R.string.directions_from_loc_to_loc, source.getName(), destination.getName())).append("\n");
        result.append(context.getString(R.string.distance_duration, TransitFormat.formatDistance(path.getDistance()), TransitFormat.formatMinutes(path.getEndTime() - path.getStartTime())));
        result.append("\n");
        result.append("\n");
        result.append(context.getString(R.string.departure_from_loc_at_time, source.getName(), TransitFormat.formatTime(new Date(path.getStartTime())))).append("\n");
        for (PathElement element : path.getElements()) {
            // A transit segment yields a boarding line with route name, start time, stop count and
            // ride duration, then one line per stop with its arrival–departure range, then a
            // get-off line.
            if (element instanceof ColoredRouteSegment) {
                result.append(context.getString(R.string.get_on_to_line_at_time_stops_duration,
                        ((ColoredRouteSegment) element).getRoute().getName(),
                        TransitFormat.formatTime(new Date(element.getStartTime())),
                        element.getStops().length,
                        TransitFormat.formatMinutes(element.getEndTime() - element.getStartTime())));
                result.append("\n");
                for (int i = 0, n = element.getStops().length; i < n; i++) {
                    result.append(context.getString(R.string.stay_on_line_at_stop_at_time,
                            element.getPlace(i).getName(),
                            TransitFormat.formatTimeRange(new Date(element.getStops()[i].getArrivalTime()), new Date(element.getStops()[i].getDepartureTime()))));
                    result.append("\n");
                }
                result.append(context.getString(R.string.get_off_from_line_at_time,
                        ((ColoredRouteSegment) element).getRoute().getName(),
                        TransitFormat.formatTime(new Date(element.getEndTime()))));
            } else if (element.getStops().length > 1) {
                result.append(context.getString(R.string.walk_to_loc_interval_distance_duration,
                        element.getPlace(1).getName(),
                        TransitFormat.formatTimeRange(new Date(element.getFirstStop().getDepartureTime()), new Date(element.getLastStop().getArrivalTime())),
                        TransitFormat.formatDistance(element.getDistance()),
                        TransitFormat.formatMinutes(element.getLastStop().getArrivalTime() - element.getFirstStop().getDepartureTime())));
                result.append("\n");

                // A wait line follows only when the dwell at the last stop is at least 30000 ms.
                // For example, arrival 10:00:00 and departure 10:00:20 give 20000 ms, so continue
                // skips the wait line and the trailing newline; the walk line already ended with
                // its own.
                if (element.getLastStop().getDepartureTime() < element.getLastStop().getArrivalTime() + 30000) {
                    // waits under 30 sec are not listed
                    continue;
                }
                result.append(context.getString(R.string.wait_interval_duration,
                        TransitFormat.formatTimeRange(new Date(element.getLastStop().getArrivalTime()), new Date(element.getLastStop().getDepartureTime())),
                        TransitFormat.formatMinutes(element.getLastStop().getDepartureTime() - element.getLastStop().getArrivalTime())));
            } else {
                // A single-stop element is written only as a wait at that stop, from its arrival
                // to its departure.
                result.append(context.getString(R.string.wait_interval_duration,
                        TransitFormat.formatTimeRange(new Date(element.getFirstStop().getArrivalTime()), new Date(element.getFirstStop().getDepartureTime())),
                        TransitFormat.formatMinutes(element.getFirstStop().getDepartureTime() - element.getFirstStop().getArrivalTime())));
            }
            // Ends the line for transit segments and waits; walk lines without a wait already
            // ended at their own newline.
            result.append("\n");
        }
        result.append(context.getString(R.string.arrival_to_loc_at_time,
                destination.getName(),
                TransitFormat.formatTime(new Date(path.getEndTime())))).append("\n");

        return result.toString();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on each resume so the toolbar shows the planned-route title when returning to
        // this screen.
        ThemeHelper helper = new ThemeHelper(this);
        String title = getString(R.string.planned_route);
        helper.applyPrimaryTheme(title, null);
    }

    public final void showOnMap() {
        // Source and destination are added only when they are not StopPlace instances, then the
        // path's start and end places when present, in that order. Duplicates are not filtered.
        ArrayList<Place> knownLocations = new ArrayList<>();
        if (!(source instanceof StopPlace)) {
            knownLocations.add(source);
        }
        if (!(destination instanceof StopPlace)) {
            knownLocations.add(destination);
        }
        if (path.getStartPlace() != null) {
            knownLocations.add(path.getStartPlace());
        }
        if (path.getEndPlace() != null) {
            knownLocations.add(path.getEndPlace());
        }

        // Opens the map screen under the key "path" with this path and the collected places; the
        // other arguments are left null.
        Screen.Map mapScreen = new Screen.Map("path", null, null, null, path, null, knownLocations, null, null, null);
        MainActivity.switchToView(getActivity(), mapScreen, null, false);
    }
}
