package hu.torsalor.menetrend.ui.main.stops.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Accuracy;
import app.model.SimpleLocation;
import app.transit.id.StopId;
import transit.model.StopPlace;

import app.text.format.TransitFormat;
import app.adapters.LocationPermissionAdapter;
import app.adapters.StopAdapter;
import app.ui.listener.RefreshListener;
import core.android.app.ui.common.list.listeners.StopItemListener;
import app.main.listeners.Screen;
import app.favorite.stop.CommonProperties;
import app.favorite.stop.Favorite;
import app.favorite.stop.StopSearchFavorite;
import app.analytics.AnalyticsManager;
import app.permission.LocationPermission;
import app.location.factory.LocationModule;
import app.location.tracker.TrackerListener;
import compass.sensor.HeadingListener;
import app.ui.base.InsetsFragment;
import app.help.HelpListener;
import app.help.HelpManager;
import app.help.HighlightState;
import app.help.OverlayConfig;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.ui.retry.RetryListener;
import app.ui.stops.actions.StopDistanceComparator;
import app.ui.stops.actions.StopsListFilterListener;
import app.ui.stops.actions.StopsListSelectionAction;
import app.ui.stops.actions.StopsListSortListener;
import app.ui.stops.actions.StopsListState;
import toolkit.android.widgets.handler.WeakHandler;
import app.state.SelectionTracker;
import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.ListCollection;
import app.graph.node.SingleItemCollection;
import toolkit.android.widgets.recycler.decoration.DividerDecoration;
import toolkit.android.widgets.recycler.decoration.SelectionDecoration;

import core.android.extensions.AppExtensionsKt;
import common.android.utils.CommonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.helpers.platform.CompatibilityUtils;
import hu.torsalor.menetrend.ui.common.widget.loading.LoadingView;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedFastScrollRecyclerView;
import hu.torsalor.menetrend.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import n.w.b.a0_2;

import transit.model.Location;
import transit.model.Place;

public class StopsListFragment extends InsetsFragment implements
        TrackerListener,
        HeadingListener,
        WeakHandler.Callback,
        StopItemListener,
        SelectionTracker.Listener,
        RefreshListener,
        RetryListener {
    public static final int DEFAULT_VALUE = 0;

    @State
    public Parcelable recyclerLayoutState;
    public UpdateHandler updateHandler;
    public WeakHandler uiHandler;

    @State
    public boolean shouldScrollToTop;
    public String lastQueryFilter;

    public Location lastQueryLocation;
    public List<StopPlace> nearbyStops;
    public HandlerThread updaterThread;

    @BindView
    public LoadingView loadingView;

    public StopsListState filter;
    public LocationPermission permissionChecker = new LocationPermission();
    public StopsAdapter adapter;
    public boolean pendingSelectionRestore;
    public n.b.h.a actionMode;
    public SelectionTracker<StopId> stopSelection;

    @BindView
    public TextView notesTitleView;

    @BindView
    public ViewGroup notesContainer;
    public List<StopPlace> visibleStops;
    public Location fallbackLocation;
    public Accuracy accuracy;

    @BindView
    public TintedFastScrollRecyclerView recyclerView;

    /**
     * The result follows the order of the selection set. A stop id matching several visible stops
     * adds each of them.
     */
    public static ArrayList collectNearbySelection(StopsListFragment fragment) {
        Set<StopId> selectedItems = fragment.stopSelection.selectedItems;
        ArrayList answer = new ArrayList<>();
        for (StopId stopId : selectedItems) {
            for (StopPlace stopPlace : fragment.visibleStops) {
                if (stopId.equals(stopPlace.getStopId())) {
                    answer.add(stopPlace);
                }
            }
        }
        return answer;
    }

    public StopsListFragment() {
        this.P1(true);
    }

    @Override
    public void e1(Bundle instanceState) {
        super.e1(instanceState);
        StateSaver.restoreInstanceState(this, instanceState);
        this.fallbackLocation = LocationModule.getTracker().getLastLocation();
        this.accuracy = LocationModule.getMonitor().getAccuracy();
        Bundle arguments = this.j_2;
        Screen.StopsListScreen config = (Screen.StopsListScreen) AppExtensionsKt.getScreen(arguments);
        this.filter = new StopsListState(config, instanceState);

        this.stopSelection = new SelectionTracker<>(this, 0, 2);
        this.updaterThread = new HandlerThread("Stops Updater");
        this.updaterThread.start();
        this.updateHandler = new UpdateHandler(this.updaterThread.getLooper());
        this.uiHandler = new WeakHandler(this);
    }

    @Override
    public void h1(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stops_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The listener is detached before the query is restored. Otherwise setting the saved text
        // would run the handler below and start a reload.
        searchView.setOnQueryTextListener((SearchView.l_2) null);
        String filterText = this.filter.filter;
        searchView.setQuery(filterText == null ? "" : filterText, false);
        searchView.setOnQueryTextListener(new SearchView.l_2() {
            @Override
            public boolean a(String query) {
                if (!StopsListFragment.this.X0()) {
                    return true;
                } else if (query.equals(StopsListFragment.this.filter.filter)) {
                    return true;
                } else {
                    // An empty query is stored as null, meaning no filter.
                    StopsListFragment.this.filter.filter = query.isEmpty() ? null : query;
                    StopsListFragment.this.shareFilter();
                    StopsListFragment.this.shouldScrollToTop = true;
                    // Pending location refreshes are dropped because the full reload queued next
                    // replaces them.
                    StopsListFragment.this.updateHandler.removeMessages(2);
                    UpdateHandler handler = StopsListFragment.this.updateHandler;
                    // arg1 is 0, so the list is reloaded without showing the loading view.
                    handler.sendMessage(handler.obtainMessage(1, 0, 0));
                    return true;
                }
            }

            @Override
            public boolean b(String query) {
                return false;
            }
        });
        MenuItem viewAll = menu.findItem(R.id.action_stops_view_all);
        MenuItem viewNearby = menu.findItem(R.id.action_stops_view_nearby);
        if (viewAll != null && viewNearby != null) {
            if (this.filter.currentMode.equals("nearby")) {
                viewAll.setVisible(true);
                viewNearby.setVisible(false);
            } else if (this.filter.currentMode.equals("all")) {
                viewAll.setVisible(false);
                viewNearby.setVisible(true);
            }
        }

    }

    @Override
    public View i1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_stops, container, false);
        MainActivity activity = (MainActivity) w0();
        ContentInsets contentPadding = activity.contentPadding;
        fragmentView.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
        ButterKnife.a(this, fragmentView);
        this.loadingView.setOnRetryClickListener(this);
        this.loadingView.contentViews = new View[]{this.recyclerView};
        this.loadingView.showLoading();
        TintedFastScrollRecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        this.recyclerView.setHasFixedSize(true);
        if (this.filter.currentMode.equals("nearby")) {
            a0_2 itemAnimator = new n.w.b.d();
            itemAnimator.g = false;
            this.recyclerView.setItemAnimator(itemAnimator);
            this.recyclerView.setViewClippingEnabled(true);
        } else {
            this.recyclerView.setItemAnimator(null);
        }

        recyclerView.k(new DividerDecoration(recyclerView.getContext()));
        recyclerView.k(new SelectionDecoration(recyclerView.getContext()));
        this.adapter = new StopsAdapter();
        this.recyclerView.setAdapter(this.adapter);
        Place place = this.filter.place;
        if (place != null) {
            this.notesTitleView.setText(this.O0(R.string.near_poi_2, new Object[]{place.getName()}));
            this.notesContainer.setVisibility(0);
        } else {
            this.notesContainer.setVisibility(8);
        }

        // Selection is restored at once only if stops are already loaded. Otherwise it is deferred
        // until message 4 delivers the list.
        if (!this.filter.selectedStops.isEmpty()) {
            if (this.visibleStops != null) {
                this.startActionMode(this.filter.selectedStops);
            } else {
                this.pendingSelectionRestore = true;
            }
        }

        return fragmentView;
    }

    @Override
    public void y1() {
        this.I = true;
        this.shareFilter();
        UpdateHandler handler = this.updateHandler;
        // arg1 is 1, so the worker first asks the UI to show the loading view and sends message 6
        // after the list is ready.
        Message message = handler.obtainMessage(1, 1, 0);
        handler.sendMessage(message);
        this.getLocationUpdates();
    }

    public final void shareFilter() {
        if (this.X0()) {
            String headerTitle = this.N0(this.filter.currentMode.equals("nearby") ? R.string.nearby_stops : R.string.stops);
            String filterText = this.filter.filter;
            // The subtitle shows the active filter wrapped in asterisks and is omitted for a null
            // or empty filter.
            String headerSubtitle = filterText != null && !filterText.isEmpty() ? "*" + this.filter.filter + "*" : null;
            ThemeHelper helper = new ThemeHelper(this);
            helper.applyPrimaryTheme(headerTitle, headerSubtitle);
        }
    }

    private void getLocationUpdates() {
        LocationModule.getTracker().register(this);
        LocationModule.getMonitor().register(this);
    }

    @Override
    public void j1() {
        this.I = true;
        if (this.updaterThread != null) {
            // Quitting the looper ends the worker thread. Any message posted to updateHandler
            // after this is not handled.
            this.updaterThread.getLooper().quit();
            this.updaterThread = null;
        }
    }

    @Override
    public void t1() {
        this.I = true;
        // Queued reloads and location refreshes are cancelled while paused, so no work is done for
        // a hidden list.
        this.updateHandler.removeMessages(2);
        this.updateHandler.removeMessages(1);
        this.stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        LocationModule.getTracker().unregister(this);
        LocationModule.getMonitor().unregister(this);
    }

    @Override
    public void k1() {
        // The selection is captured before the action mode is finished. Finishing it runs
        // ActionModeCallback.b, which clears the selection.
        this.filter.selectedStops = this.getSelectedStops();
        this.recyclerLayoutState = this.recyclerView.getLayoutManager().C0();
        this.pendingSelectionRestore = false;
        n.b.h.a handle = this.actionMode;
        if (handle != null) {
            handle.c();
        }

        super.k1();
    }

    public final ArrayList<StopId> getSelectedStops() {
        Set<StopId> items = this.stopSelection.selectedItems;
        return new ArrayList<>(items);
    }

    @Override
    public void z1(Bundle outState) {
        this.filter.selectedStops = this.getSelectedStops();
        CommonUtils.putString(outState, "filter", this.filter.filter);
        CommonUtils.putList(outState, "selected_stops", this.filter.selectedStops);
        RecyclerView view = this.recyclerView;
        // recyclerView can be null here when state is saved after the view was destroyed.
        this.recyclerLayoutState = view != null ? view.getLayoutManager().C0() : null;
        StateSaver.saveInstanceState(this, outState);
        CommonUtils.saveState(outState, this);
    }

    // 3: loading started, 4: stop list ready, 5: nearby stops unchanged
    @Override
    public void handleMessage(Message msg) {
        // Messages arriving after the X0 check fails are dropped, because the views may be gone.
        if (!this.X0()) {
            return;
        }

        switch (msg.what) {
            case 3:
                this.loadingView.showLoading();
                break;
            case 4:
                // Replacing the list can rebuild the selection, so it is saved first and
                // reapplied. Any ids missing from the new list are then deselected.
                if (this.actionMode != null) {
                    ArrayList<StopId> selectedStops = this.getSelectedStops();
                    this.adapter.stopItems.setList(this.visibleStops);
                    this.restoreSelection(selectedStops);
                } else {
                    this.adapter.stopItems.setList(this.visibleStops);
                }

                // A saved scroll position takes precedence over scrolling to the top. Both are
                // used once and then cleared.
                if (this.recyclerLayoutState != null) {
                    this.recyclerView.getLayoutManager().B0(this.recyclerLayoutState);
                    this.recyclerLayoutState = null;
                } else if (this.shouldScrollToTop) {
                    this.recyclerView.p0(0);
                    this.shouldScrollToTop = false;
                }

                // This finishes a selection restore that was deferred because stops were not
                // loaded when the view was created.
                if (this.pendingSelectionRestore && !this.filter.selectedStops.isEmpty()) {
                    this.startActionMode(this.filter.selectedStops);
                }

                // With no results in nearby mode and no usable coordinates, the message tells a
                // missing permission apart from a location that has not arrived yet.
                if (this.visibleStops.isEmpty()) {
                    Location location = this.filter.place != null ? this.filter.place : this.fallbackLocation;
                    if (this.filter.currentMode.equals("nearby") && !AppExtensionsKt.hasCoordinates(location)) {
                        if (this.permissionChecker.hasLocationPermission()) {
                            this.loadingView.showEmpty(R.string.location_not_yet_available);
                        } else {
                            this.loadingView.showError(R.string.missing_location_permission, true);
                        }
                    } else {
                        this.loadingView.showEmpty(R.string.stops_no_results);
                    }
                } else {
                    this.loadingView.hide();
                }
                break;
            case 5:
                this.requestUpdate(true);
        }

    }

    @Override
    public void onItemAdded(StopPlace stopPlace) {
        if (this.actionMode != null) {
            this.stopSelection.toggle(stopPlace.getStopId());
        } else {
            AnalyticsManager.INSTANCE.logListItemClick("stop");
            Screen.StopDetailScreen config = new Screen.StopDetailScreen(stopPlace.getStopId(), null);
            MainActivity.switchToView(w0(), config, null, false);
        }

    }

    @Override
    public boolean onItemRemoved(StopPlace stopPlace) {
        AnalyticsManager.INSTANCE.logListItemLongClick("stop");
        if (this.actionMode == null) {
            // The action mode is started with no preset selection before the long-pressed stop is
            // toggled in.
            this.startActionMode(null);
        }

        this.stopSelection.toggle(stopPlace.getStopId());
        return true;
    }

    public final void startActionMode(List<StopId> targetSelection) {
        n.n.b.e host = this.w0();
        if (host instanceof n.b.c.m_2) {
            // This clears the deferred-restore flag so message 4 does not start a second action
            // mode.
            this.pendingSelectionRestore = false;
            n.b.c.m_2 activity = (n.b.c.m_2) host;
            ActionModeCallback callback = new ActionModeCallback();
            this.actionMode = activity.y().B(callback);
            this.restoreSelection(targetSelection);
        }
    }

    public final void restoreSelection(List<StopId> selection) {
        // Updates are suppressed so that clearing and reselecting notifies listeners once, at
        // endSuppress.
        this.stopSelection.suppressUpdates();
        this.stopSelection.clear();
        if (selection != null && !selection.isEmpty()) {
            Iterator<StopPlace> iterator = this.visibleStops.iterator();

            while (iterator.hasNext()) {
                StopPlace item = iterator.next();
                // Only ids present in visibleStops are reselected, so stops that are no longer
                // visible drop out.
                if (selection.contains(item.getStopId())) {
                    this.stopSelection.select(item.getStopId());
                }
            }
        }

        this.stopSelection.endSuppress();
    }

    @Override
    public void onChanged() {
        this.recyclerView.invalidate();
        n.b.h.a handle = this.actionMode;
        if (handle != null) {
            handle.o(this.I0().getQuantityString(R.plurals.x_stops_selected, this.stopSelection.count(), new Object[]{this.stopSelection.count()}));
        }

    }

    public static boolean updateNearbyStops(StopsListFragment fragment, Location myLocation) {
        SimpleLocation queryLocation = new SimpleLocation(myLocation.getLatitude(), myLocation.getLongitude());
        // The database is queried again only if there is no previous query point, the position
        // moved more than 250 m, or the filter changed. A null filter also counts as changed every
        // time, because lastQueryFilter then stays null and every call queries again.
        if (fragment.lastQueryLocation == null || AppExtensionsKt.distanceBetween(queryLocation, fragment.lastQueryLocation) > 250.0D || fragment.lastQueryFilter == null || !fragment.lastQueryFilter.equals(fragment.filter.filter)) {
            fragment.lastQueryLocation = queryLocation;
            fragment.lastQueryFilter = fragment.filter.filter;
            List<StopPlace> stops = App.getInstance().database.findStops(fragment.filter.filter, false);
            Iterator<StopPlace> candidates = stops.iterator();

            while (candidates.hasNext()) {
                Location stopLocation = candidates.next();
                double distance;
                // A stop with no location gets an infinite distance, so the cut below always drops
                // it.
                if (stopLocation == null) {
                    distance = Double.POSITIVE_INFINITY;
                } else {
                    // Rough distance in metres from the coordinate difference in degrees
                    double latitudeDelta = queryLocation.getLatitude() - stopLocation.getLatitude();
                    double longitudeDelta = queryLocation.getLongitude() - stopLocation.getLongitude();
                    // Rough distance in metres: the degree difference times 102575, with longitude
                    // not scaled by latitude. A 0.01° difference in latitude alone gives 0.01 ×
                    // 102575 ≈ 1026 m.
                    distance = Math.sqrt(longitudeDelta * longitudeDelta + latitudeDelta * latitudeDelta) * 102575;
                }
                // The loose 1350 m cut is applied only when the cached candidate list is rebuilt.
                // The exact 1000 m cut below runs on every call, so small moves can bring cached
                // stops into view without querying the database again.
                if (distance > 1350.0) {
                    candidates.remove();
                }
            }

            fragment.nearbyStops = stops;
        }

        // The cached nearbyStops is copied before sorting and trimming, so the 1350 m candidate
        // set stays whole for later calls.
        List stopList = new ArrayList(fragment.nearbyStops);
        Collections.sort(stopList, new StopDistanceComparator(fragment, queryLocation));
        Iterator changed = stopList.iterator();

        while (changed.hasNext()) {
            Location stop = (Location) changed.next();
            // This is the final visible radius, measured with distanceBetween rather than the
            // rough degree formula above.
            if (AppExtensionsKt.distanceBetween(queryLocation, stop) > 1000.0D) {
                changed.remove();
            }
        }

        // Reports whether the visible list differs from the previous one. The caller uses this to
        // choose between a full list rebind and a lighter refresh.
        boolean isChanged = !stopList.equals(fragment.visibleStops);
        fragment.visibleStops = stopList;
        return isChanged;
    }

    public final void requestUpdate(boolean withMessages) {
        CommonUtils.doOnView(this.recyclerView, new StopsListSelectionAction(withMessages));
    }

    public class ActionModeCallback implements n.b.h.a.a_2 {
        public ActionModeCallback() {
        }

        @Override
        public boolean a(n.b.h.a mode, Menu menu) {
            return false;
        }

        @Override
        public boolean d(n.b.h.a mode, Menu menu) {
            MenuInflater menuInflater = StopsListFragment.this.w0() != null ? StopsListFragment.this.w0().getMenuInflater() : mode.f();
            menuInflater.inflate(R.menu.menu_stops_list_action, menu);
            MenuItem menuItem = menu.findItem(R.id.action_show_on_map);
            // The in-app map action is hidden and disabled where the platform has no map support.
            // The click handler checks this again.
            if (menuItem != null && !CompatibilityUtils.isMapsSupportedByPlatform()) {
                menuItem.setEnabled(false);
                menuItem.setVisible(false);
            }

            return true;
        }

        @Override
        public boolean c(n.b.h.a mode, MenuItem item) {
            AnalyticsManager.INSTANCE.logMenuItemClick(AppExtensionsKt.getScreenName(StopsListFragment.this), item);
            int id = item.getItemId();
            ArrayList<StopId> selectedStops = StopsListFragment.this.getSelectedStops();
            Toast toast = null;
            // Actions need between 1 and 16 selected stops. Outside that range a toast is shown
            // and no action runs.
            if (selectedStops.isEmpty()) {
                toast = Toast.makeText(StopsListFragment.this.w0(), R.string.no_stops_selected, Toast.LENGTH_SHORT);
            } else if (selectedStops.size() > 16) {
                String text = StopsListFragment.this.O0(R.string.too_many_stops_selected, new Object[]{16});
                toast = Toast.makeText(StopsListFragment.this.w0(), text, Toast.LENGTH_SHORT);
            } else {
                switch (id) {
                    case R.id.action_nearby_stops: {
                        // mergeStops returns null when the selected stops cannot be merged into
                        // one place, and the "too far" toast covers that case.
                        Place place = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (place != null) {
                            Screen.StopsListScreen config = Screen.StopsListScreen.nearby(StopsListFragment.this.filter.filter, place);
                            MainActivity.switchToView(StopsListFragment.this.w0(), config, null, false);
                        } else {
                            Toast.makeText(StopsListFragment.this.w0(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_plan_from_here: {
                        Place place = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (place != null) {
                            Screen.DirectionsScreen config = new Screen.DirectionsScreen(place, null, null, null);
                            MainActivity.switchToView(StopsListFragment.this.w0(), config, null, false);
                        } else {
                            Toast.makeText(StopsListFragment.this.w0(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_plan_to_here: {
                        Place place = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (place != null) {
                            Screen.DirectionsScreen config = new Screen.DirectionsScreen(null, place, null, null);
                            MainActivity.switchToView(StopsListFragment.this.w0(), config, null, false);
                        } else {
                            Toast.makeText(StopsListFragment.this.w0(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_show_on_external_map: {
                        Location location = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (location != null) {
                            // The geo URI opens the merged location at zoom level 18 in any
                            // installed map app.
                            String uriString = "geo:" + location.getLatitude() + "," + location.getLongitude() + "?z=18";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                            try {
                                StopsListFragment.this.X1(intent);
                            } catch (ActivityNotFoundException ignored) {
                                Toast.makeText(StopsListFragment.this.w0(), R.string.no_map_apps_installed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StopsListFragment.this.w0(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_show_on_map: {
                        if (!CompatibilityUtils.isMapsSupportedByPlatform()) {
                            return false;
                        }

                        Screen.MapScreen config = Screen.MapScreen.overview(StopsListFragment.this.getSelectedStops());
                        MainActivity.switchToView(StopsListFragment.this.w0(), config, null, false);
                        return true;
                    }
                    default:
                        return false;
                    case R.id.action_show_stops: {
                        Screen.StopDetailScreen config = new Screen.StopDetailScreen(selectedStops, null);
                        MainActivity.switchToView(StopsListFragment.this.w0(), config, null, false);
                        return true;
                    }
                }
            }

            if (toast != null) {
                toast.show();
            }

            // This is reached only after a selection-count toast, so the click is reported as
            // unhandled.
            return false;
        }

        @Override
        public void b(n.b.h.a mode) {
            // Ending the action mode clears the selection and removes the selection highlight.
            StopsListFragment.this.actionMode = null;
            StopsListFragment.this.restoreSelection(null);
        }
    }

    public class StopsAdapter extends DelegateAdapter<CompositeCollection<Object>> implements DividerDecoration.Callback, SelectionDecoration.Callback, q.l.a.c.a.e {
        public final SingleItemCollection<Object> locationPermissionItem;
        public final ListCollection<StopPlace> stopItems;

        public StopsAdapter() {
            // The permission row is shown only when location permission is missing at creation
            // time.
            this.locationPermissionItem = new SingleItemCollection<>("location-permission-item-cookie", !StopsListFragment.this.permissionChecker.hasLocationPermission());
            this.stopItems = new ListCollection<>();
            CompositeCollection contents = new CompositeCollection();
            contents.add(this.locationPermissionItem);
            contents.add(this.stopItems);
            this.setItems(contents);
            this.registerItemBinder(new LocationPermissionAdapter(StopsListFragment.this));
            final StopAdapter stopAdapter = new StopAdapter(StopsListFragment.this, StopsListFragment.this.filter.place != null ? StopsListFragment.this.filter.place : StopsListFragment.this.fallbackLocation, StopsListFragment.this.fallbackLocation, StopsListFragment.this.accuracy);
            this.registerItemBinder(stopAdapter);
            // This keeps up to 16 recycled stop rows for this view type.
            StopsListFragment.this.recyclerView.getRecycledViewPool().c(this.indexOfItemBinder(stopAdapter), 16);
        }

        @Override
        public String a(int position) {
            // Fast-scroll labels appear only in "all" mode, using the first letter of the stop
            // name. Other rows and modes get an empty label.
            if (!StopsListFragment.this.filter.currentMode.equals("all")) {
                return "";
            } else {
                Object item = ((CompositeCollection) this.getItems()).get(position);
                return item instanceof StopPlace ? ((StopPlace) item).getName().substring(0, 1) : "";
            }
        }

        @Override
        public boolean hasDivider(int position) {
            return true;
        }

        @Override
        public boolean isItemSelected(int position) {
            Object item = ((CompositeCollection) this.getItems()).get(position);
            return item instanceof StopPlace ? StopsListFragment.this.stopSelection.isSelected(((StopPlace) item).getStopId()) : false;
        }
    }

    // 1: reload the stop list, 2: refresh nearby stops after a location change
    public class UpdateHandler extends Handler {
        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    StopsListFragment fragment = StopsListFragment.this;
                    // A place given in the screen arguments takes precedence over the last known
                    // device location.
                    Location location = fragment.filter.place != null ? fragment.filter.place : fragment.fallbackLocation;
                    WeakHandler handler = fragment.uiHandler;
                    // A changed list goes to the UI as message 4 and is rebound. An unchanged list
                    // goes as message 5, which only refreshes the bound rows so distances and
                    // headings stay current.
                    Message message = updateNearbyStops(fragment, location) ? handler.obtainMessage(4, 1, 0) : handler.obtainMessage(5, 0, 0);
                    handler.sendMessage(message);
                    break;
                }
                case 1:
                    if (msg.arg1 == 1) {
                        uiHandler.sendEmptyMessage(3);
                    }

                    // Nearby mode uses the same filtering as location updates. Its return value is
                    // ignored, because message 4 is always sent afterwards.
                    if (StopsListFragment.this.filter.currentMode.equals("nearby")) {
                        updateNearbyStops(StopsListFragment.this, filter.place != null ? filter.place : fallbackLocation);
                    } else {
                        StopsListFragment.this.visibleStops = App.getInstance().database.findStops(StopsListFragment.this.filter.filter, true);
                    }

                    uiHandler.sendEmptyMessage(4);
                    // Only a reload that showed the loading view (arg1 == 1) also sends message 6.
                    if (msg.arg1 == 1) {
                        uiHandler.sendEmptyMessage(6);
                    }
                    break;
            }

        }
    }

    @Override
    public Favorite createPresenter() {
        StopsListState current = this.filter;
        CommonProperties properties = new CommonProperties();
        return new StopSearchFavorite(properties, current.currentMode, current.filter, current.place);
    }

    @Override
    public void onLayoutComplete() {
        HelpManager helpManager = ((MainActivity) this.w0()).announcementController;
        if (helpManager.shouldShowHelp("stops")) {
            int itemId = this.filter.currentMode.equals("all") ? R.id.action_stops_view_nearby : R.id.action_stops_view_all;
            ActionMenuItemView itemView = AppExtensionsKt.findActionMenuItemView(((MainActivity) this.w0()).toolbar, itemId);
            final Drawable drawable = itemView != null ? itemView.getItemData().getIcon() : null;
            List<HighlightState> highlights = new ArrayList<>();
            if (itemView != null) {
                HighlightState highlight = new HighlightState();
                highlight.view = itemView;
                highlight.padding = 0;
                highlight.margin = 0;
                highlight.clickable = true;
                highlight.description = null;
                highlights.add(highlight);
            }

            OverlayConfig config = new OverlayConfig(R.layout.help_stop_list, highlights);
            helpManager.show(config, "stops", new HelpListener() {
                @Override
                public void onViewInflated(View root) {
                    TextView textView = (TextView) root.findViewById(R.id.help_stop_list_switch);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            });
        }

    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public void onRetry() {
        this.permissionChecker.request(this, new StopsListFilterListener(this));
    }

    @Override
    public void onRefresh() {
        this.permissionChecker.request(this, new StopsListSortListener(this));
    }

    @Override
    public void onHeadingChanged() {
        this.requestUpdate(false);
    }

    @Override
    public boolean r1(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_stops_view_all: {
                StopsListState current = this.filter;
                Screen.StopsListScreen newMode = new Screen.StopsListScreen("all", current.filter, current.place);
                MainActivity.switchToView(this.w0(), newMode, null, true);
                return true;
            }
            case R.id.action_stops_view_nearby: {
                StopsListState current = this.filter;
                Screen.StopsListScreen newMode = Screen.StopsListScreen.nearby(current.filter, current.place);
                MainActivity.switchToView(this.w0(), newMode, null, true);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onUpdate() {
        // Only nearby mode without a fixed place depends on the device position, so only then is
        // the list recomputed. Otherwise the rows are just refreshed.
        if (this.filter.currentMode.equals("nearby") && this.filter.place == null) {
            this.updateHandler.sendEmptyMessage(2);
        } else {
            this.requestUpdate(true);
        }
    }
}
