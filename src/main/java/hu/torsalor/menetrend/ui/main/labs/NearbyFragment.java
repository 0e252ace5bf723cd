/*
 * Keeps a list of realtime vehicles near the user up to date while the screen is resumed. onResume
 * registers for location updates and calls onUpdate at once. Each update cancels the previous area
 * request and enqueues a new one around the current position; onPause unregisters and cancels.
 * Answers reach onSuccess, which replaces the list with a sorted copy; answers marked not
 * modified, and errors, leave the list as it is.
 */
package hu.torsalor.menetrend.ui.main.labs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapters.VehicleAdapter;
import app.geo.GeoUtils;
import app.graph.node.ListCollection;
import app.location.factory.LocationModule;
import app.location.tracker.TrackerListener;
import app.model.CurrentLocation;
import app.planner.api.RequestOptions;
import app.planner.api.ResultListener;
import app.recycler.adapter.DelegateAdapter;
import app.theme.ThemeHelper;
import app.text.format.RealtimeProviderFactory;
import app.trip.match.AreaFilter;
import app.trip.match.TripFilter;
import app.trip.result.TimedResult;
import app.trip.result.VehicleListResult;
import app.ui.base.InsetsFragment;
import app.ui.listener.Collapsible;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;

import nearby.sort.NearbyComparator;

import transit.model.Vehicle;

/**
 * Labs: the realtime vehicles around the user's location, best first by NearbyComparator (near
 * and recently updated). A vehicle opens its trip. Reloaded on each location update.
 */
public class NearbyFragment extends InsetsFragment implements Collapsible, TrackerListener, ResultListener<TripFilter, TimedResult> {

    /** Any enabled API, bypassing the cache, so positions are fresh. */
    public static final RequestOptions DEFAULT_OPTIONS = new RequestOptions(-1, true);

    /** Side of the area asked for around the location, in degrees (about 2 km north-south). */
    public static final double AREA_SPAN = 0.02;

    /**
     * Backing list of the adapter; setList in onSuccess replaces its content.
     */
    public final ListCollection<Vehicle> vehicles = new ListCollection<>();
    public RecyclerView recyclerView;
    public AreaFilter request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is the fragment's whole view, built in code without a layout.
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        DelegateAdapter<ListCollection<Vehicle>> adapter = new DelegateAdapter<>();
        adapter.setItems(vehicles);
        adapter.registerItemBinder(new VehicleAdapter(this));
        recyclerView.setAdapter(adapter);
        // Top and bottom padding come from the host activity's content padding;
        // setClipToPadding(false) lets rows scroll into that padding.
        recyclerView.setPadding(0, MainActivity.get(this).getContentPadding().top, 0, MainActivity.get(this).getContentPadding().bottom);
        recyclerView.setClipToPadding(false);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        new ThemeHelper(this).applyPrimaryTheme(getString(R.string.nearby_vehicles), null);
        LocationModule.getTracker().addListener(this);
        // Loads at once from the last known location instead of waiting for the next update.
        onUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocationModule.getTracker().removeListener(this);
        // Stops the pending area request so no answer arrives while the screen is paused.
        if (request != null) {
            RealtimeProviderFactory.arrivalsProvider.cancel(request);
        }
    }

    @Override
    public void onUpdate() {
        CurrentLocation location = LocationModule.getTracker().getState();
        // Skips the load while the location is not valid or no realtime provider exists; the list
        // keeps what it had.
        if (!GeoUtils.isValid(location) || RealtimeProviderFactory.arrivalsProvider == null) {
            return;
        }
        // Only the newest area is wanted, so the older request is cancelled first.
        if (request != null) {
            RealtimeProviderFactory.arrivalsProvider.cancel(request);
        }
        // The area spans AREA_SPAN on both axes around the current position. Because it is
        // measured in degrees, its east-west width in kilometres shrinks away from the equator.
        request = new AreaFilter(location.getLatitude(), location.getLongitude(), AREA_SPAN, AREA_SPAN, 0);
        RealtimeProviderFactory.arrivalsProvider.enqueue(request, this, DEFAULT_OPTIONS);
    }

    @Override
    public void onStart(TripFilter filter) {
    }

    @Override
    public void onError(TripFilter filter, int code) {
    }

    @Override
    public void onSuccess(TripFilter filter, TimedResult result) {
        // The answer is not compared with request, so any vehicle answer that arrives replaces the
        // list.
        if (result instanceof VehicleListResult && !((VehicleListResult) result).notModified) {
            List<Vehicle> list = new ArrayList<>(((VehicleListResult) result).vehicles);
            // Sorts a copy, not the result's own list, against the tracker's location at the time
            // of sorting.
            Collections.sort(list, new NearbyComparator(LocationModule.getTracker().getState()));
            vehicles.setList(list);
        }
    }
}
