/*
 * Shows transit stops as a list in one of two modes, "nearby" or "all", narrowed by the text typed
 * into the toolbar search, with a multi-select action mode that hands the chosen stops to detail,
 * map, directions or nearby screens. Loading runs on a private HandlerThread: UpdateHandler
 * (messages 1 and 2) computes visibleStops and posts 3, 4 or 5 to uiHandler, whose handleMessage
 * drives the LoadingView and the adapter on the main thread. visibleStops, nearbyStops and the
 * last-query cache are written on the updater thread and read on the main thread. onCreate must
 * start the thread before onResume queues work, and onPause drops queued work and detaches the
 * location and heading listeners that onResume attached.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import app.ui.listener.ChangeListener;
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
import app.help.NoOpHelpListener;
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
import app.os.MessageHandler;
import app.state.SelectionTracker;
import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.ListCollection;
import app.graph.node.SingleItemCollection;
import app.decor.DividerDecoration;
import toolkit.android.widgets.recycler.decoration.SelectionDecoration;

import core.android.extensions.AppExtensionsKt;
import common.android.utils.CommonUtils;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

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

import androidx.recyclerview.widget.SimpleItemAnimator;

import transit.model.Location;
import transit.model.Place;

public class StopsListFragment extends InsetsFragment implements
        TrackerListener,
        HeadingListener,
        MessageHandler.MessageHandlerCallback,
        ChangeListener,
        SelectionTracker.ChangeListener,
        RefreshListener,
        RetryListener {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Layout-manager scroll state, kept across recreation by StateSaver; captured in onDestroyView
     * and onSaveInstanceState, applied once by message 4, then cleared.
     */
    @State
    public Parcelable recyclerLayoutState;
    /**
     * Handler bound to updaterThread's looper; it accepts what 1 (full reload) and 2 (nearby
     * recompute), so database and distance work stays off the main thread.
     */
    public UpdateHandler updateHandler;
    /**
     * Main-thread handler that routes what 3, 4 and 5 back into this fragment's handleMessage.
     */
    public MessageHandler uiHandler;

    /**
     * Set when the search text changes; message 4 consumes it by scrolling to the first row, but
     * only when no saved scroll state is waiting to be restored.
     */
    @State
    public boolean shouldScrollToTop;
    /**
     * With lastQueryLocation, the cache key of updateNearbyStops: the database is queried again
     * when this differs from the current filter text or is null, so with no filter text every call
     * queries again.
     */
    public String lastQueryFilter;

    /**
     * Point of the last nearby database query; a move of more than 250 m from it forces a new
     * query.
     */
    public Location lastQueryLocation;
    /**
     * Stops within the rough 1350 m radius of lastQueryLocation; a cached superset that
     * updateNearbyStops copies, sorts and trims to 1000 m on every call.
     */
    public List<StopPlace> nearbyStops;
    /**
     * Started in onCreate; its looper is quit in onDestroy, which ends the thread and discards any
     * queued messages.
     */
    public HandlerThread updaterThread;

    @BindView(R.id.loading_view)
    public LoadingView loadingView;

    /**
     * Screen state built from the arguments and the saved bundle: mode string, filter text,
     * optional place and the selected stop ids carried across view recreation.
     */
    public StopsListState filter;
    public LocationPermission permissionChecker = new LocationPermission();
    public StopsAdapter adapter;
    /**
     * True when the view was rebuilt with a saved selection before any stops were loaded; message
     * 4 then opens the action mode. startActionMode and onDestroyView clear it.
     */
    public boolean pendingSelectionRestore;
    /**
     * Non-null only while selection mode is open; taps, list swaps and the title update all branch
     * on it, and onDestroyActionMode resets it.
     */
    public ActionMode actionMode;
    public SelectionTracker<StopId> stopSelection;

    @BindView(R.id.stops_notes_text)
    public TextView notesTitleView;

    @BindView(R.id.stops_notes)
    public ViewGroup notesContainer;
    /**
     * Rows currently shown, replaced on the updater thread and handed to the adapter by message 4;
     * null until the first load finishes.
     */
    public List<StopPlace> visibleStops;
    /**
     * Tracker state read once in onCreate; it stands in for filter.place when no place was given,
     * both for distances and for the empty-state check.
     */
    public Location fallbackLocation;
    /**
     * Heading read once in onCreate and passed on to the stop row binder.
     */
    public Accuracy accuracy;

    @BindView(R.id.recycler_view)
    public TintedFastScrollRecyclerView recyclerView;

    /**
     * Turns the selected ids into the StopPlace objects now in visibleStops, in the selection
     * set's iteration order; selected ids not among the visible stops are left out, so the result
     * can be shorter than the selection. The raw list goes to TransitFormat.mergeStops.
     */
    public static ArrayList collectNearbySelection(StopsListFragment fragment) {
        Set<StopId> selectedItems = fragment.stopSelection.items;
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

    /**
     * Without this flag the host would never call onCreateOptionsMenu, and the search field and
     * mode toggle would not appear.
     */
    public StopsListFragment() {
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        // StateSaver restores the @State fields first, so shouldScrollToTop and
        // recyclerLayoutState are in place before any view or message reads them.
        super.onCreate(instanceState);
        StateSaver.restoreInstanceState(this, instanceState);
        this.fallbackLocation = LocationModule.getTracker().getState();
        this.accuracy = LocationModule.getMonitor().getHeading();
        Bundle arguments = this.getArguments();
        Screen.StopsList config = (Screen.StopsList) AppExtensionsKt.getScreen(arguments);
        this.filter = new StopsListState(config, instanceState);

        this.stopSelection = new SelectionTracker<>(this, 0, 2);
        // The thread must be started before getLooper is called, because HandlerThread hands out
        // its looper only once it runs.
        this.updaterThread = new HandlerThread("Stops Updater");
        this.updaterThread.start();
        this.updateHandler = new UpdateHandler(this.updaterThread.getLooper());
        this.uiHandler = new MessageHandler(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stops_list, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // The listener is removed before setQuery so that putting back the saved text does not
        // look like typing and trigger a second reload.
        searchView.setOnQueryTextListener((SearchView.OnQueryTextListener) null);
        String filterText = this.filter.filter;
        searchView.setQuery(filterText == null ? "" : filterText, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // A callback after detach is ignored, and text equal to the current filter is
                // ignored, so repeated reports of the same query do not reload the list.
                if (!StopsListFragment.this.isAdded()) {
                    return true;
                } else if (query.equals(StopsListFragment.this.filter.filter)) {
                    return true;
                } else {
                    // An empty query is stored as null, which shareFilter and the nearby cache
                    // treat as no filter. Typing "ab" after "a" sets the filter to "ab", the
                    // subtitle to "*ab*", drops any pending nearby recompute and queues a reload
                    // whose arg1 of 0 skips the loading indicator.
                    StopsListFragment.this.filter.filter = query.isEmpty() ? null : query;
                    StopsListFragment.this.shareFilter();
                    StopsListFragment.this.shouldScrollToTop = true;
                    StopsListFragment.this.updateHandler.removeMessages(2);
                    UpdateHandler handler = StopsListFragment.this.updateHandler;
                    handler.sendMessage(handler.obtainMessage(1, 0, 0));
                    return true;
                }
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself; the list
                // already follows each change.
                return false;
            }
        });
        MenuItem viewAll = menu.findItem(R.id.action_stops_view_all);
        MenuItem viewNearby = menu.findItem(R.id.action_stops_view_nearby);
        // Only the item that switches to the other mode is shown; for any other mode string the
        // visibility from the menu resource is left as it is.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_stops, container, false);
        // The host must be MainActivity, whose content insets become the root padding.
        MainActivity activity = (MainActivity) getActivity();
        ContentInsets contentPadding = activity.getContentPadding();
        fragmentView.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);
        // Binding has to come before the next lines, which use loadingView, recyclerView and the
        // notes views.
        ButterKnife.bind(this, fragmentView);
        this.loadingView.setOnRetryClickListener(this);
        // The loading view covers the recycler and shows its spinner until the first message 4
        // decides between the list, an empty text or an error.
        this.loadingView.views = new View[]{this.recyclerView};
        this.loadingView.showLoading();
        TintedFastScrollRecyclerView recyclerView = this.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        this.recyclerView.setHasFixedSize(true);
        // In nearby mode rows move as distances change, so moves animate while change cross-fades
        // are off; in all mode the list has no item animator.
        if (this.filter.currentMode.equals("nearby")) {
            SimpleItemAnimator itemAnimator = new DefaultItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
            this.recyclerView.setItemAnimator(itemAnimator);
            this.recyclerView.setViewClippingEnabled(true);
        } else {
            this.recyclerView.setItemAnimator(null);
        }

        recyclerView.addItemDecoration(new DividerDecoration(recyclerView.getContext()));
        recyclerView.addItemDecoration(new SelectionDecoration(recyclerView.getContext()));
        // The adapter is created only now because its constructor sets the recycled-view pool
        // limit on the bound recyclerView.
        this.adapter = new StopsAdapter();
        this.recyclerView.setAdapter(this.adapter);
        Place place = this.filter.place;
        if (place != null) {
            this.notesTitleView.setText(this.getString(R.string.near_poi_2, new Object[]{place.getName()}));
            // 0 and 8 are View.VISIBLE and View.GONE; the note naming the place shows only when
            // the screen was opened around a place.
            this.notesContainer.setVisibility(0);
        } else {
            this.notesContainer.setVisibility(8);
        }

        // A saved selection can be restored at once only if stops are already loaded, as when the
        // fragment outlived its view; otherwise the restore waits for message 4.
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
    public void onResume() {
        super.onResume();
        this.shareFilter();
        UpdateHandler handler = this.updateHandler;
        // arg1 of 1 makes the updater post message 3 first, so the spinner shows while the list is
        // rebuilt on each resume.
        Message message = handler.obtainMessage(1, 1, 0);
        handler.sendMessage(message);
        // Registration here is paired with the removal in onPause, so tracker and heading
        // callbacks arrive only while the fragment is resumed.
        this.getLocationUpdates();
    }

    public final void shareFilter() {
        if (this.isAdded()) {
            // The title follows the mode; the subtitle wraps the filter in asterisks, so "main"
            // shows as "*main*", and is null when there is no filter text.
            String headerTitle = this.getString(this.filter.currentMode.equals("nearby") ? R.string.nearby_stops : R.string.stops);
            String filterText = this.filter.filter;
            String headerSubtitle = filterText != null && !filterText.isEmpty() ? "*" + this.filter.filter + "*" : null;
            ThemeHelper helper = new ThemeHelper(this);
            helper.applyPrimaryTheme(headerTitle, headerSubtitle);
        }
    }

    private void getLocationUpdates() {
        LocationModule.getTracker().addListener(this);
        LocationModule.getMonitor().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.updaterThread != null) {
            // Quitting the looper ends the updater thread; the field is nulled so a second
            // onDestroy does nothing.
            this.updaterThread.getLooper().quit();
            this.updaterThread = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Queued recompute and reload messages are removed so no new list work starts while
        // paused; a message already running can still post, which handleMessage guards with
        // isAdded.
        this.updateHandler.removeMessages(2);
        this.updateHandler.removeMessages(1);
        this.stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        LocationModule.getTracker().removeListener(this);
        LocationModule.getMonitor().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        // The selection is saved into filter before finish, because finishing the action mode runs
        // onDestroyActionMode, which clears the selection.
        this.filter.selectedStops = this.getSelectedStops();
        this.recyclerLayoutState = this.recyclerView.getLayoutManager().onSaveInstanceState();
        this.pendingSelectionRestore = false;
        ActionMode handle = this.actionMode;
        if (handle != null) {
            handle.finish();
        }

        super.onDestroyView();
    }

    /**
     * Returns a copy, so callers can keep or hand on the ids while the selection keeps changing.
     */
    public final ArrayList<StopId> getSelectedStops() {
        Set<StopId> items = this.stopSelection.items;
        return new ArrayList<>(items);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.filter.selectedStops = this.getSelectedStops();
        // Filter text and selected ids go into the bundle under "filter" and "selected_stops"; the
        // @State fields are written by StateSaver below.
        outState.putString("filter", this.filter.filter);
        outState.putParcelableArrayList("selected_stops", this.filter.selectedStops);
        RecyclerView view = this.recyclerView;
        // The view can be gone when state is saved, so the scroll state is taken only if the
        // recycler still exists.
        this.recyclerLayoutState = view != null ? view.getLayoutManager().onSaveInstanceState() : null;
        StateSaver.saveInstanceState(this, outState);
        StateSaver.saveInstanceState(this, outState);
    }

    // 3: loading started, 4: stop list ready, 5: nearby stops unchanged
    @Override
    public void handleMessage(Message msg) {
        // Messages from the updater thread can arrive after the fragment has been detached; they
        // are dropped so no view is touched.
        if (!this.isAdded()) {
            return;
        }

        switch (msg.what) {
            case 3:
                this.loadingView.showLoading();
                break;
            case 4:
                // While selecting, the ids are copied before the list is swapped and applied again
                // afterwards, so only ids still present stay selected.
                if (this.actionMode != null) {
                    ArrayList<StopId> selectedStops = this.getSelectedStops();
                    this.adapter.stopItems.setList(this.visibleStops);
                    this.restoreSelection(selectedStops);
                } else {
                    this.adapter.stopItems.setList(this.visibleStops);
                }

                // A saved scroll position takes priority over scroll-to-top, and each is used
                // once, so later reloads keep the user's position.
                if (this.recyclerLayoutState != null) {
                    this.recyclerView.getLayoutManager().onRestoreInstanceState(this.recyclerLayoutState);
                    this.recyclerLayoutState = null;
                } else if (this.shouldScrollToTop) {
                    this.recyclerView.scrollToPosition(0);
                    this.shouldScrollToTop = false;
                }

                // Completes the restore deferred by onCreateView, now that visibleStops holds the
                // rows the ids must match.
                if (this.pendingSelectionRestore && !this.filter.selectedStops.isEmpty()) {
                    this.startActionMode(this.filter.selectedStops);
                }

                // Empty results pick a message: in nearby mode with no usable coordinates,
                // "location not yet available" if permission is granted, else the permission
                // error; any other empty case shows "no results". A non-empty list hides the
                // overlay.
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
                // The nearby set did not change, so the list is kept and only requestUpdate runs
                // with true, instead of a new setList.
                this.requestUpdate(true);
        }

    }

    @Override
    public void onItemAdded(StopPlace stopPlace) {
        // In selection mode a row event only toggles that stop; otherwise it is logged and the
        // detail screen opens for this single stop.
        if (this.actionMode != null) {
            this.stopSelection.toggle(stopPlace.getStopId());
        } else {
            AnalyticsManager.instance.logListItemClick("stop");
            Screen.StopDetail config = new Screen.StopDetail(Collections.singletonList(stopPlace.getStopId()), null);
            MainActivity.switchToView(getActivity(), config, null, false);
        }

    }

    @Override
    public boolean onItemRemoved(StopPlace stopPlace) {
        // Logged as a long click; it opens selection mode with an empty selection when needed,
        // then toggles this stop so it becomes selected, and returns true to consume the event.
        AnalyticsManager.instance.logListItemLongClick("stop");
        if (this.actionMode == null) {
            this.startActionMode(null);
        }

        this.stopSelection.toggle(stopPlace.getStopId());
        return true;
    }

    public final void startActionMode(List<StopId> targetSelection) {
        FragmentActivity host = this.getActivity();
        // Selection mode needs an AppCompatActivity host; with any other host nothing happens and
        // the pending flag stays as it was.
        if (host instanceof AppCompatActivity) {
            this.pendingSelectionRestore = false;
            AppCompatActivity activity = (AppCompatActivity) host;
            ActionModeCallback callback = new ActionModeCallback();
            this.actionMode = activity.startSupportActionMode(callback);
            // The selection is applied after the action mode exists, so onChanged can already
            // write the count into its title.
            this.restoreSelection(targetSelection);
        }
    }

    public final void restoreSelection(List<StopId> selection) {
        // Clearing and reselecting happen between suppressUpdates and endSuppress. Only ids found
        // in visibleStops are selected: a selection of A and C against visible A and B selects A
        // alone. Null or empty input just clears. A non-empty selection needs visibleStops to be
        // loaded.
        this.stopSelection.suppressUpdates();
        this.stopSelection.clear();
        if (selection != null && !selection.isEmpty()) {
            Iterator<StopPlace> iterator = this.visibleStops.iterator();

            while (iterator.hasNext()) {
                StopPlace item = iterator.next();
                if (selection.contains(item.getStopId())) {
                    this.stopSelection.select(item.getStopId());
                }
            }
        }

        this.stopSelection.endSuppress();
    }

    @Override
    public void onChanged() {
        // Redraws the recycler so SelectionDecoration picks up the new state, then writes the
        // count into the action-mode title through the plurals resource; three selected stops use
        // quantity 3.
        this.recyclerView.invalidate();
        ActionMode handle = this.actionMode;
        if (handle != null) {
            handle.setTitle(this.getResources().getQuantityString(R.plurals.x_stops_selected, this.stopSelection.items.size(), new Object[]{this.stopSelection.items.size()}));
        }

    }

    /**
     * Runs on the updater thread and needs a non-null location. A new query runs when there is no
     * cache, the location moved over 250 m or the filter changed; a 100 m move with the same
     * filter reuses nearbyStops. Returns whether the shown list changed.
     */
    public static boolean updateNearbyStops(StopsListFragment fragment, Location myLocation) {
        SimpleLocation queryLocation = new SimpleLocation(myLocation.getLatitude(), myLocation.getLongitude());
        if (fragment.lastQueryLocation == null || AppExtensionsKt.distanceBetween(queryLocation, fragment.lastQueryLocation) > 250.0D || fragment.lastQueryFilter == null || !fragment.lastQueryFilter.equals(fragment.filter.filter)) {
            fragment.lastQueryLocation = queryLocation;
            fragment.lastQueryFilter = fragment.filter.filter;
            List<StopPlace> stops = App.getInstance().database.searchStops(fragment.filter.filter, false);
            Iterator<StopPlace> candidates = stops.iterator();

            while (candidates.hasNext()) {
                Location stopLocation = candidates.next();
                double distance;
                // A missing stop location gets infinite distance, which the 1350 m test below
                // removes.
                if (stopLocation == null) {
                    distance = Double.POSITIVE_INFINITY;
                } else {
                    // Rough distance in metres from the coordinate difference in degrees
                    double latitudeDelta = queryLocation.getLatitude() - stopLocation.getLatitude();
                    double longitudeDelta = queryLocation.getLongitude() - stopLocation.getLongitude();
                    // Deltas of 0.003 in latitude and 0.004 in longitude give sqrt(0.000025) =
                    // 0.005, times 102575 is about 513 m, so that stop is kept.
                    distance = Math.sqrt(longitudeDelta * longitudeDelta + latitudeDelta * latitudeDelta) * 102575;
                }
                // This cut leaves a 350 m margin over the final 1000 m one, more than the 250 m
                // the location may move before the query runs again.
                if (distance > 1350.0) {
                    candidates.remove();
                }
            }

            fragment.nearbyStops = stops;
        }

        // Sorting and trimming a copy leaves the cached nearbyStops whole for later calls from
        // nearby points.
        List stopList = new ArrayList(fragment.nearbyStops);
        Collections.sort(stopList, new StopDistanceComparator(fragment, queryLocation));
        Iterator changed = stopList.iterator();

        while (changed.hasNext()) {
            Location stop = (Location) changed.next();
            // The final cut uses distanceBetween rather than the rough degree formula, keeping
            // stops within 1000 m, nearest first.
            if (AppExtensionsKt.distanceBetween(queryLocation, stop) > 1000.0D) {
                changed.remove();
            }
        }

        // List.equals compares element by element in order, so a reordering counts as a change; a
        // null previous list also counts.
        boolean isChanged = !stopList.equals(fragment.visibleStops);
        fragment.visibleStops = stopList;
        return isChanged;
    }

    public final void requestUpdate(boolean withMessages) {
        // The work is handed to StopsListSelectionAction through the recycler view; true is passed
        // when called for message 5 or a non-nearby update, false for heading changes.
        CommonUtils.doOnView(this.recyclerView, new StopsListSelectionAction(withMessages));
    }

    /**
     * Runs the stop selection mode: builds its menu, checks the selection size before each action,
     * and clears the selection when the mode ends.
     */
    public class ActionModeCallback implements ActionMode.Callback {
        public ActionModeCallback() {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is never changed after creation, so preparing reports no update.
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The activity's inflater is used while attached, the mode's own one otherwise.
            MenuInflater menuInflater = StopsListFragment.this.getActivity() != null ? StopsListFragment.this.getActivity().getMenuInflater() : mode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_stops_list_action, menu);
            MenuItem menuItem = menu.findItem(R.id.action_show_on_map);
            // Without platform map support the in-app map item is both disabled and hidden.
            if (menuItem != null && !CompatibilityUtils.isMapsSupportedByPlatform()) {
                menuItem.setEnabled(false);
                menuItem.setVisible(false);
            }

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            AnalyticsManager.instance.logMenuItemClick(StopsListFragment.this.getActivity(), item);
            int id = item.getItemId();
            ArrayList<StopId> selectedStops = StopsListFragment.this.getSelectedStops();
            Toast toast = null;
            // Actions need between 1 and 16 selected stops; outside that range a toast explains
            // why and false is returned after it is shown.
            if (selectedStops.isEmpty()) {
                toast = Toast.makeText(StopsListFragment.this.getActivity(), R.string.no_stops_selected, Toast.LENGTH_SHORT);
            } else if (selectedStops.size() > 16) {
                String text = StopsListFragment.this.getString(R.string.too_many_stops_selected, new Object[]{16});
                toast = Toast.makeText(StopsListFragment.this.getActivity(), text, Toast.LENGTH_SHORT);
            } else {
                switch (id) {
                    case R.id.action_nearby_stops: {
                        // The selected StopPlaces are merged into one place; when mergeStops
                        // returns null the "too far" toast is shown and the click is still
                        // consumed.
                        Place place = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (place != null) {
                            Screen.StopsList config = Screen.StopsList.Companion.nearby(StopsListFragment.this.filter.filter, place);
                            MainActivity.switchToView(StopsListFragment.this.getActivity(), config, null, false);
                        } else {
                            Toast.makeText(StopsListFragment.this.getActivity(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_plan_from_here: {
                        Place place = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (place != null) {
                            // The merged place becomes the origin here, and the destination in the
                            // next case.
                            Screen.Directions config = new Screen.Directions(place, null, null, null);
                            MainActivity.switchToView(StopsListFragment.this.getActivity(), config, null, false);
                        } else {
                            Toast.makeText(StopsListFragment.this.getActivity(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_plan_to_here: {
                        Place place = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (place != null) {
                            Screen.Directions config = new Screen.Directions(null, place, null, null);
                            MainActivity.switchToView(StopsListFragment.this.getActivity(), config, null, false);
                        } else {
                            Toast.makeText(StopsListFragment.this.getActivity(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_show_on_external_map: {
                        Location location = TransitFormat.mergeStops(collectNearbySelection(StopsListFragment.this));
                        if (location != null) {
                            // A merged point at latitude 1.5 and longitude 2.25 gives
                            // "geo:1.5,2.25?z=18"; with no app to handle it,
                            // ActivityNotFoundException turns into a toast.
                            String uriString = "geo:" + location.getLatitude() + "," + location.getLongitude() + "?z=18";
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                            try {
                                StopsListFragment.this.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                                Toast.makeText(StopsListFragment.this.getActivity(), R.string.no_map_apps_installed, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(StopsListFragment.this.getActivity(), R.string.endpoint_stops_too_far, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    case R.id.action_show_on_map: {
                        // Support is checked again because this case can be reached even though
                        // the item is hidden in onCreateActionMode.
                        if (!CompatibilityUtils.isMapsSupportedByPlatform()) {
                            return false;
                        }

                        Screen.Map config = Screen.Map.Companion.overview(StopsListFragment.this.getSelectedStops());
                        MainActivity.switchToView(StopsListFragment.this.getActivity(), config, null, false);
                        return true;
                    }
                    // Java matches case labels by value, so the default placed before
                    // action_show_stops does not hide that case.
                    default:
                        return false;
                    case R.id.action_show_stops: {
                        Screen.StopDetail config = new Screen.StopDetail(selectedStops, null);
                        MainActivity.switchToView(StopsListFragment.this.getActivity(), config, null, false);
                        return true;
                    }
                }
            }

            if (toast != null) {
                toast.show();
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // actionMode is cleared before the selection is emptied, so later events go back to
            // opening details.
            StopsListFragment.this.actionMode = null;
            StopsListFragment.this.restoreSelection(null);
        }
    }

    /**
     * Adapter over a composite of two parts, the permission row first and then the stops, so
     * positions count the permission row when it is present. It also answers the divider,
     * selection and fast-scroll callbacks.
     */
    public class StopsAdapter extends DelegateAdapter<CompositeCollection<Object>> implements DividerDecoration.Callback, SelectionDecoration.Callback, FastScrollRecyclerView.SectionedAdapter {
        public final SingleItemCollection<Object> locationPermissionItem;
        public final ListCollection<StopPlace> stopItems;

        public StopsAdapter() {
            // The permission row is included only when location permission is missing at the time
            // the adapter is built.
            this.locationPermissionItem = new SingleItemCollection<>("location-permission-item-cookie", !StopsListFragment.this.permissionChecker.hasLocationPermission());
            this.stopItems = new ListCollection<>();
            CompositeCollection contents = new CompositeCollection();
            contents.add(this.locationPermissionItem);
            contents.add(this.stopItems);
            this.setItems(contents);
            this.registerItemBinder(new LocationPermissionAdapter(StopsListFragment.this));
            // Stop rows measure from filter.place when one is set, else from fallbackLocation.
            final StopAdapter stopAdapter = new StopAdapter(StopsListFragment.this, StopsListFragment.this.filter.place != null ? StopsListFragment.this.filter.place : StopsListFragment.this.fallbackLocation, StopsListFragment.this.fallbackLocation, StopsListFragment.this.accuracy);
            this.registerItemBinder(stopAdapter);
            // Allows up to 16 recycled stop views, the stop binder's view type being its
            // registration index.
            StopsListFragment.this.recyclerView.getRecycledViewPool().setMaxRecycledViews(this.indexOfItemBinder(stopAdapter), 16);
        }

        @Override
        public String getSectionName(int position) {
            // The fast-scroll bubble shows a stop name's first letter only in all mode; nearby
            // mode and non-stop rows get an empty label.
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
            // Drives SelectionDecoration: only stop rows whose id is in the selection count as
            // selected.
            return item instanceof StopPlace ? StopsListFragment.this.stopSelection.isSelected(((StopPlace) item).getStopId()) : false;
        }
    }

    // 1: reload the stop list, 2: refresh nearby stops after a location change
    public class UpdateHandler extends Handler {
        /**
         * Created with updaterThread's looper, so handleMessage runs on that thread and never on
         * the main thread.
         */
        public UpdateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: {
                    StopsListFragment fragment = StopsListFragment.this;
                    // Message 2 recomputes around place or fallbackLocation and posts 4 with arg1
                    // 1 if the shown list changed, else 5, which only refreshes the rows already
                    // bound.
                    Location location = fragment.filter.place != null ? fragment.filter.place : fragment.fallbackLocation;
                    MessageHandler handler = fragment.uiHandler;
                    Message message = updateNearbyStops(fragment, location) ? handler.obtainMessage(4, 1, 0) : handler.obtainMessage(5, 0, 0);
                    handler.sendMessage(message);
                    break;
                }
                case 1:
                    // arg1 of 1 brackets the reload with message 3 before it and message 6 after
                    // it; 0, used for search typing, skips both.
                    if (msg.arg1 == 1) {
                        uiHandler.sendEmptyMessage(3);
                    }

                    if (StopsListFragment.this.filter.currentMode.equals("nearby")) {
                        // Nearby mode rebuilds visibleStops through the distance cache and ignores
                        // its result, since message 4 follows either way; all mode replaces the
                        // list with a fresh database search.
                        updateNearbyStops(StopsListFragment.this, filter.place != null ? filter.place : fallbackLocation);
                    } else {
                        StopsListFragment.this.visibleStops = App.getInstance().database.searchStops(StopsListFragment.this.filter.filter, true);
                    }

                    uiHandler.sendEmptyMessage(4);
                    if (msg.arg1 == 1) {
                        uiHandler.sendEmptyMessage(6);
                    }
                    break;
            }

        }
    }

    @Override
    public Favorite createPresenter() {
        // Captures the current mode, filter text and place in a StopSearchFavorite built with new
        // CommonProperties.
        StopsListState current = this.filter;
        CommonProperties properties = new CommonProperties();
        return new StopSearchFavorite(properties, current.currentMode, current.filter, current.place);
    }

    @Override
    public void onLayoutComplete() {
        HelpManager helpManager = ((MainActivity) this.getActivity()).announcementController;
        // When the help manager allows the "stops" help, the overlay highlights the toolbar item
        // that switches to the other mode, matching the item onCreateOptionsMenu left visible.
        if (helpManager.shouldShowHelp("stops")) {
            int itemId = this.filter.currentMode.equals("all") ? R.id.action_stops_view_nearby : R.id.action_stops_view_all;
            ActionMenuItemView itemView = AppExtensionsKt.findActionMenuItemView(((MainActivity) this.getActivity()).toolbar, itemId);
            // The item's icon is copied into the help text; if the item is not in the toolbar
            // there is no highlight and the icon is null.
            final Drawable drawable = itemView != null ? itemView.getItemData().getIcon() : null;
            List<HighlightState> highlights = new ArrayList<>();
            if (itemView != null) {
                HighlightState highlight = new HighlightState();
                highlight.targetView = itemView;
                highlight.extraOffset = 0;
                highlight.gravity = 0;
                highlight.inverted = true;
                highlight.targetDrawable = null;
                highlights.add(highlight);
            }

            OverlayConfig config = new OverlayConfig(R.layout.help_stop_list, highlights);
            helpManager.show(config, "stops", new NoOpHelpListener() {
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
        // Invoked from the loading view's retry; it asks for location permission and leaves the
        // outcome to StopsListFilterListener.
        this.permissionChecker.request(this, new StopsListFilterListener(this));
    }

    @Override
    public void onRefresh() {
        // Also asks for location permission, with StopsListSortListener handling the result.
        this.permissionChecker.request(this, new StopsListSortListener(this));
    }

    @Override
    public void onHeadingChanged() {
        // A heading change never reloads stops; it only calls requestUpdate with false.
        this.requestUpdate(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Both items open a new stops screen keeping the current filter text and place and
        // changing only the mode.
        switch (menuItem.getItemId()) {
            case R.id.action_stops_view_all: {
                StopsListState current = this.filter;
                Screen.StopsList newMode = new Screen.StopsList("all", current.filter, current.place);
                MainActivity.switchToView(this.getActivity(), newMode, null, true);
                return true;
            }
            case R.id.action_stops_view_nearby: {
                StopsListState current = this.filter;
                Screen.StopsList newMode = Screen.StopsList.Companion.nearby(current.filter, current.place);
                MainActivity.switchToView(this.getActivity(), newMode, null, true);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onUpdate() {
        // Nearby mode without a fixed place must recompute distances on the updater thread; any
        // other case calls requestUpdate with true.
        if (this.filter.currentMode.equals("nearby") && this.filter.place == null) {
            this.updateHandler.sendEmptyMessage(2);
        } else {
            this.requestUpdate(true);
        }
    }
}
