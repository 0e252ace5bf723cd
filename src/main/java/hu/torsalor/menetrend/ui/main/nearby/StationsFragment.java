/*
 * Lists stops near the tracked position, each with grouped upcoming departures. A background
 * thread finds stops in the database, widening the radius when few are found, and posts the list
 * to the main-thread handler. That handler diffs the list into the adapter and schedules the next
 * lookup a second later. loadStats creates or reuses a per-stop state and enqueues a departures
 * request once it is more than 15 seconds old. The request callbacks fill that state and post
 * messages that rebind the matching rows. onCreate must build both handlers before onResume sends
 * to them, and onDestroy stops the thread and cancels every pending request.
 */
package hu.torsalor.menetrend.ui.main.nearby;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.geo.GeoUtils;
import app.text.format.RealtimeProviderFactory;
import compass.sensor.HeadingListener;
import app.location.tracker.TrackerListener;
import app.analytics.AnalyticsManager;
import app.location.factory.LocationModule;
import app.permission.LocationPermission;
import app.ui.base.InsetsFragment;
import app.nearby.binding.ItemRecycleBinder;
import app.nearby.binding.NearbyLoadingListener;
import app.nearby.binding.SmallLoadingBinder;
import app.nearby.binding.StationState;
import app.theme.ContentInsets;
import app.theme.ThemeHelper;
import app.adapters.DummyAdapter;
import app.ui.diff.ObjectDiffCallback;
import app.ui.listener.Draggable;
import app.ui.retry.RetryListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.recycler.binders.StationsItemBinder;
import hu.torsalor.menetrend.ui.common.widget.loading.LoadingView;
import hu.torsalor.menetrend.ui.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.os.MessageHandler;
import app.recycler.adapter.DelegateAdapter;
import app.graph.node.CompositeCollection;
import app.graph.node.LeafNode;
import app.graph.node.ListCollection;

import common.android.utils.CommonUtils;

import app.planner.api.RequestHandler;
import app.planner.api.ResultListener;
import app.planner.api.RequestTimeWindow;
import app.trip.match.MultiStopFilter;
import app.trip.match.TripFilter;
import app.trip.result.RealtimeResult;
import app.trip.result.TimedResult;
import app.trip.result.TransitResult;
import planner.data.model.departure.grouped.DepartureGroupImpl;
import app.model.Accuracy;
import app.model.MutableLocation;
import transit.model.Departure;
import transit.model.Stop;
import planner.model.grouping.DepartureGroup;

import transit.model.Location;

public class StationsFragment extends InsetsFragment implements Draggable, TrackerListener, HeadingListener, StationsItemBinder.StationCallbacks, SwipeRefreshLayout.OnRefreshListener, MessageHandler.MessageHandlerCallback, ResultListener, RetryListener {
    /**
     * This is the lastUpdated value of a state that has never been filled. It is always older than
     * the 15-second limit, so it triggers a request, and scheduleRefresh leaves it unchanged.
     */
    public static final int INITIAL_VALUE = 0;

    /**
     * While onDestroy iterates the pending map's keys, this stops onStart from removing entries
     * from that map.
     */
    public boolean cancelingRequests;

    /**
     * This is read once in onCreate and never reassigned. The background thread reads it on every
     * refresh.
     */
    public Location location;
    public Accuracy locationSource;

    @BindView(R.id.loading_view)
    public LoadingView loadingView;
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    public SwipeRefreshLayout refreshLayout;

    public StationsAdapter adapter;

    public LocationPermission permissionChecker = new LocationPermission();

    /**
     * These are the stops currently shown, in adapter order. notifyLoadingChanged searches them
     * for row positions.
     */
    public List<Stop> stops = new ArrayList<>();
    /**
     * This caches per-stop state across list refreshes. The lookup depends on Stop's equals and
     * hashCode.
     */
    public Map<Stop, StationState> statsByStop = new HashMap<>();
    /**
     * Each in-flight request maps to the state it fills. The callbacks look states up here by
     * request.
     */
    public Map<TripFilter, StationState> pendingRequests = new HashMap<>();

    /**
     * This is where the last database lookup was made. Refreshes closer than 15 to it are skipped.
     */
    public MutableLocation lastLocation = new MutableLocation();

    public RequestHandler requestQueue;
    public MessageHandler mainHandler;
    public UpdateHandler updateHandler;
    public HandlerThread updaterThread;

    /**
     * These codes go to mainHandler. UpdateHandler's code 2 is distinct from all of them.
     */
    private static final int MSG_UPDATE_LIST = 1;

    private static final int MSG_UPDATE_STATS = 3;
    private static final int MSG_PROGRESS = 4;
    private static final int MSG_SCHEDULE_REFRESH = 5;
    private static final int MSG_NO_LOADING = 6;

    public StationsFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        new ThemeHelper(this).applyPrimaryTheme(getString(R.string.nearby_stations), null);

        // Both listeners call back into resetScroll.
        LocationModule.getTracker().addListener(this);
        LocationModule.getMonitor().addListener(this);

        // Removing before sending keeps at most one refresh queued. This refresh starts the lookup
        // loop again after a pause.
        updateHandler.removeMessages(UpdateHandler.MSG_REFRESH);
        updateHandler.sendEmptyMessage(UpdateHandler.MSG_REFRESH);
        mainHandler.removeMessages(MSG_PROGRESS);
        // This starts the progress loop, which reposts itself every 5 seconds until onPause
        // removes it.
        mainHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    @Override
    public void onPause() {
        super.onPause();

        LocationModule.getTracker().removeListener(this);
        LocationModule.getMonitor().removeListener(this);

        refreshLayout.setRefreshing(false);
        // Clearing every loading flag lets rows bound while the fragment is paused show no
        // spinner.
        for (StationState sc : statsByStop.values())
            sc.loading = false;

        updateHandler.removeMessages(UpdateHandler.MSG_REFRESH);
        mainHandler.removeMessages(MSG_PROGRESS);
        mainHandler.removeMessages(MSG_SCHEDULE_REFRESH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        location = LocationModule.getTracker().getState();
        locationSource = LocationModule.getMonitor().getHeading();

        mainHandler = new MessageHandler(this);
        updaterThread = new HandlerThread("StationsUpdater");
        updaterThread.start();
        // Database lookups run on this thread's looper instead of the main thread.
        updateHandler = new UpdateHandler(this, updaterThread.getLooper());
    }

    @Override
    public void onContentReady() {
        scheduleRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // quit discards any refresh still queued on the updater thread. A list message already
        // posted to the main thread is dropped too.
        updaterThread.quit();
        mainHandler.removeMessages(MSG_UPDATE_LIST);

        // If cancel reports back through onStart on this thread, removing the entry there would
        // change the map while its key set is being iterated, so onStart must skip the removal.
        cancelingRequests = true;
        for (TripFilter rq : pendingRequests.keySet())
            requestQueue.cancel(rq);
        cancelingRequests = false;
        pendingRequests.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_stations, container, false);

        final int orderFlags = MainActivity.orderFlags;
        ContentInsets contentPadding = ((MainActivity) getActivity()).getContentPadding();

        layout.setPadding(contentPadding.left, contentPadding.top, contentPadding.right, contentPadding.bottom);

        ButterKnife.bind(this, layout);

        loadingView.setOnRetryClickListener(this);
        loadingView.views = new View[]{refreshLayout};
        loadingView.showLoading();

        refreshLayout.setColorSchemeResources(
                R.color.blue_500,
                R.color.green_500,
                R.color.amber_500,
                R.color.lime_500
        );
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        adapter = new StationsAdapter();
        recyclerView.setAdapter(adapter);

        // Resetting to 0,0 puts the last lookup far from any real position, so the first valid
        // refresh after a new view always queries the database.
        lastLocation.setLatitude(0.0d);
        lastLocation.setLongitude(0.0d);

        requestQueue = RealtimeProviderFactory.arrivalsProvider;

        return layout;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_stations, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onRefresh() {
        AnalyticsManager.instance.logRefresh();

        scheduleRefresh();
    }

    @Override
    public void onRetry() {
        permissionChecker.request(this, new NearbyLoadingListener(this));
    }

    public final void resetScroll() {
        final RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Rebinding during a running item animation is skipped, and it happens on the next
        // location or heading update instead.
        if (animator.isRunning()) {
            return;
        }

        CommonUtils.doOnView(recyclerView, ItemRecycleBinder.instance);
    }

    @Override
    public void onUpdate() {
        resetScroll();
    }

    @Override
    public void onHeadingChanged() {
        resetScroll();
    }

    @Override
    public void onSuccess(TripFilter request, TimedResult result_) {
        // Only a RealtimeResult is accepted, and any other TimedResult throws ClassCastException.
        // The filter in pendingRequests must be a MultiStopFilter.
        TransitResult result = (RealtimeResult) result_;
        StationState station = pendingRequests.get((MultiStopFilter) request);

        // Group by type, then group by name
        final Departure[] departures = result.departures;
        final ArrayList<DepartureGroup> lines = new ArrayList<>();
        // For example, departures A(type 3,"X"), B(type 3,"Y") and C(type 3,"X") give groups [3/X:
        // A, C] and [3/Y: B], in order of first appearance. Two null headsigns count as equal.
        for (Departure dep : departures) {
            DepartureGroup depGroup = null;
            for (DepartureGroup line : lines) {
                if (dep.getRouteLine().getNativeId() != line.getType()) {
                    continue;
                }
                String name = dep.getHeadsign();
                String otherName = line.getName();
                if (name == null ? otherName == null : name.equals(otherName)) {
                    depGroup = line;
                    break;
                }
            }
            if (depGroup == null) {
                depGroup = new DepartureGroupImpl(dep.getRouteLine(), dep.getRouteLine().getNativeId(), dep.getHeadsign());
                lines.add(depGroup);
            }
            depGroup.getDepartures().add(dep);
        }

        // This runs on whatever thread delivers the result. The row is refreshed through the main
        // handler rather than by touching views here.
        station.lines = lines;
        station.lastUpdated = System.currentTimeMillis();
        station.loading = true;
        station.stale = false;

        mainHandler.obtainMessage(MSG_UPDATE_STATS, station).sendToTarget();
    }

    @Override
    public void onError(TripFilter request, int errorID) {
        MultiStopFilter multiStopFilter = (MultiStopFilter) request;

        // Marking the state stale with a fresh timestamp keeps loadStats from retrying this stop
        // for the next 15 seconds.
        refreshStats(multiStopFilter);
    }

    @Override
    public void onStart(TripFilter request_) {
        MultiStopFilter request = (MultiStopFilter) request_;

        // A null here would mean the request was never registered by loadStats, and it would
        // throw.
        StationState station = pendingRequests.get(request);
        station.loading = false;

        mainHandler.obtainMessage(MSG_NO_LOADING, station).sendToTarget();

        // During onDestroy's cancel loop the entry stays, and the map is cleared after the loop.
        if (!cancelingRequests) pendingRequests.remove(request);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case MSG_PROGRESS:
                // This refreshes the small loading indicators on visible rows every 5 seconds.
                CommonUtils.doOnView(recyclerView, SmallLoadingBinder.instance);
                mainHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 5000L);
                break;

            case MSG_SCHEDULE_REFRESH:
                // The swipe spinner is turned off one second after scheduleRefresh posts this.
                refreshLayout.setRefreshing(false);
                break;

            case MSG_UPDATE_STATS:
            case MSG_NO_LOADING:
                StationState station = (StationState) message.obj;
                // New data rebinds the whole row; the end of a request only its spinner.
                notifyLoadingChanged(station, message.what == MSG_UPDATE_STATS ? null : "PAYLOAD_UPDATE_LOADING");
                break;

            case MSG_UPDATE_LIST:
                List<Stop> data = (List<Stop>) message.obj;

                // For an empty list, the message shown depends on the cause. A valid position
                // means no stops are nearby. Otherwise a missing permission gives an error the
                // user can retry, and if neither applies the position is not yet known.
                if (data.size() == 0) {
                    if (GeoUtils.isValid(location)) {
                        loadingView.showEmpty(R.string.stops_no_results);
                    } else if (!permissionChecker.hasLocationPermission()) {
                        loadingView.showError(R.string.missing_location_permission, true);
                    } else {
                        loadingView.showEmpty(R.string.location_not_yet_available);
                    }
                } else {
                    loadingView.hide();
                }

                stops = data;
                // A copy goes to the collection so it never shares a list with stops. The diff
                // animates only the rows that changed.
                adapter.stopCollection.setListWithDiff(new ArrayList<>(data), adapter.diffCallback, true);
                updateHandler.removeMessages(UpdateHandler.MSG_REFRESH);
                // Each delivered list arms the next lookup one second later, which keeps the
                // refresh loop going until onPause removes it.
                updateHandler.sendEmptyMessageDelayed(UpdateHandler.MSG_REFRESH, 1000L);
                break;
        }
    }

    /**
     * Runs the stop lookup on the updater thread. It holds the fragment weakly so queued messages
     * do not keep a destroyed fragment alive.
     */
    public static class UpdateHandler extends Handler {
        private static final int MSG_REFRESH = 2;
        public final WeakReference<StationsFragment> weakFragment;

        public UpdateHandler(StationsFragment f, Looper looper) {
            super(looper);
            weakFragment = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message message) {
            StationsFragment fragment = weakFragment.get();

            // If the fragment has been collected, the message is dropped and the loop ends.
            if (fragment == null) return;

            switch (message.what) {
                case MSG_REFRESH:
                    List<Stop> stops;
                    if (GeoUtils.isValid(fragment.location)) {
                        // Skip the lookup until the position has moved far enough
                        if (GeoUtils.distance(fragment.location, fragment.lastLocation) < 15d) {
                            // Small moves still re-arm the one-second poll, so lookups resume once
                            // the position changes enough.
                            fragment.updateHandler.removeMessages(UpdateHandler.MSG_REFRESH);
                            fragment.updateHandler.sendEmptyMessageDelayed(UpdateHandler.MSG_REFRESH, 1000);

                            return;
                        }

                        // The position is recorded before the query so the next tick measures
                        // movement from this lookup.
                        fragment.lastLocation.setLatitude(fragment.location.getLatitude());
                        fragment.lastLocation.setLongitude(fragment.location.getLongitude());

                        stops = (List) App.getInstance().database.findStopsNear(LocationModule.getTracker().getState(), 1000d);

                        // The radius grows stepwise. For example, 2 stops within 1000 is under 5,
                        // so the search retries at 1750. If that finds 4, which is not under 3,
                        // the search stops there.
                        if (stops.size() < 5) {
                            stops = (List) App.getInstance().database.findStopsNear(LocationModule.getTracker().getState(), 1000d * 1.75d);
                        }

                        if (stops.size() < 3) {
                            stops = (List) App.getInstance().database.findStopsNear(LocationModule.getTracker().getState(), 1000d * 3d);
                        }
                    } else {
                        // Without a valid position an empty list is posted, and the main thread
                        // then picks the empty or error message to show.
                        fragment.mainHandler.obtainMessage(MSG_UPDATE_LIST, Collections.emptyList()).sendToTarget();

                        return;
                    }

                    fragment.mainHandler.obtainMessage(MSG_UPDATE_LIST, stops).sendToTarget();

                    break;
            }
        }
    }

    /**
     * Forces every row to refresh on its next bind. Loaded states are backdated by 60 seconds,
     * past the 15-second limit, so loadStats requests them again, and states still at
     * INITIAL_VALUE are already old enough.
     */
    public final void scheduleRefresh() {
        mainHandler.removeMessages(MSG_SCHEDULE_REFRESH);
        mainHandler.sendEmptyMessageDelayed(MSG_SCHEDULE_REFRESH, 1000L);

        for (StationState station : statsByStop.values())
            if (station.lastUpdated != INITIAL_VALUE)
                station.lastUpdated = System.currentTimeMillis() - 60 * 1000L;

        mainHandler.removeMessages(MSG_PROGRESS);
        mainHandler.sendEmptyMessage(MSG_PROGRESS);
    }

    /**
     * Used on error. The timestamp blocks retries for 15 seconds, and the row is rebound in full
     * with its stale flag set.
     */
    public void refreshStats(MultiStopFilter mrq) {
        StationState station = pendingRequests.get(mrq);
        station.lastUpdated = System.currentTimeMillis();
        station.loading = true;
        station.stale = true;
        mainHandler.obtainMessage(MSG_UPDATE_STATS, station).sendToTarget();
    }

    /**
     * Returns the cached state for a stop, creating an empty one on first use. It enqueues a new
     * departures request when lastUpdated is more than 15 seconds old, for example a state last
     * updated 20 seconds ago. The state is returned right away, and the request callbacks fill it
     * in later.
     */
    public StationState loadStats(Stop station) {
        StationState state = statsByStop.get(station);

        if (state == null) {
            state = new StationState();

            state.station = station;
            state.loading = false;
            state.stale = false;

            state.lastUpdated = INITIAL_VALUE;
            state.lines = new ArrayList<>();

            statsByStop.put(station, state);
        }

        if (state.lastUpdated < System.currentTimeMillis() - 15 * 1000L) {
            state.loading = true;

            station = state.station;
            MultiStopFilter mrq = new MultiStopFilter(
                    station.getStopIds(),
                    null,
                    new RequestTimeWindow((int) (System.currentTimeMillis() / 1000), 60 * 60, 30, 120, 1, true),
                    true
            );
            // The request is registered before it is enqueued so that any callback, even an
            // immediate one, finds its state.
            pendingRequests.put(mrq, state);

            requestQueue.enqueue(mrq, this, null);
        }

        return state;
    }

    /**
     * The update goes only through the stop collection, so index counts positions within stops.
     */
    public final void notifyLoadingChanged(StationState station, Object payload) {
        // Every matching position is notified; with a payload only the loading state is rebound
        // rather than the whole row.
        for (int index = 0; index < stops.size(); index++) {
            if (stops.get(index).equals(station.station)) {
                adapter.stopCollection.notifyItemRangeChanged(index, 1, payload);
            }
        }
    }

    /**
     * The adapter's items are a single fixed leaf item followed by the stop list. Each kind is
     * drawn by its own registered binder.
     */
    public class StationsAdapter extends DelegateAdapter<CompositeCollection<Object>> {
        public final ObjectDiffCallback diffCallback;
        public ListCollection<Stop> stopCollection;

        public StationsAdapter() {
            diffCallback = new ObjectDiffCallback();
            stopCollection = new ListCollection<>();

            CompositeCollection<Object> collection = new CompositeCollection<>();
            collection.add(new LeafNode<>("dummy-item-cookie"));
            collection.add(stopCollection);

            setItems(collection);

            registerItemBinder(new DummyAdapter());
            // The fragment serves as both the station callbacks and a second callback. The binder
            // also gets the shared location and heading source.
            registerItemBinder(new StationsItemBinder(StationsFragment.this, StationsFragment.this, location, locationSource));
        }
    }
}
