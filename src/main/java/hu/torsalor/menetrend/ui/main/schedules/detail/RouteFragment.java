/*
 * Shows a stop timetable for one direction of one or more routes, and keeps it in step with the
 * user's choices. onCreate resolves the routes, directions, starting direction and stop from the
 * screen arguments and the device database; onCreateView registers one binder per row type and
 * calls updatePage. Each change of day, direction, stop or all-day mode goes through
 * ScheduleLoader.reload. reload fills day and tomorrow from the database, calls updateItems to
 * rebuild every row, then asks the realtime provider for both days and rebuilds on each answer.
 * The binders read the fragment's fields, such as directionIndex, origin and showAllDay, during
 * each rebuild.
 */
package hu.torsalor.menetrend.ui.main.schedules.detail;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.planner.api.RequestOptions;
import app.planner.api.RequestTimeWindow;
import app.planner.api.ResultListener;
import app.recycler.adapter.DelegateAdapter;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.graph.node.ListCollection;
import app.main.listeners.Screen;
import app.text.format.RealtimeProviderFactory;
import app.transit.id.RouteId;
import app.trip.match.StopRouteFilter;
import app.trip.match.TripFilter;
import app.trip.result.TimedResult;
import app.trip.result.TransitResult;
import app.ui.base.InsetsFragment;
import app.ui.route.contracts.RouteHeaderTarget;
import app.ui.route.contracts.RouteInfoTarget;
import app.ui.route.contracts.RouteItemTarget;
import app.ui.route.contracts.RouteRelatedTarget;
import app.ui.route.contracts.RouteSelectionListener;
import app.ui.route.contracts.RouteStopsTarget;
import app.ui.route.listeners.AgencyInfoClickListener;
import app.ui.route.listeners.RelatedRouteSpan;
import app.util.AppExtensionsKt;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.common.widget.recycler.TintedRecyclerView;
import hu.torsalor.menetrend.ui.main.schedules.detail.dialog.RouteStopsDialogFragment;
import hu.torsalor.menetrend.ui.main.schedules.detail.widget.ScheduleView;
import hu.torsalor.menetrend.ui.main.schedules.detail.widget.SwipePagerLayout;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeRouteLine;
import transit.model.Agency;
import transit.model.AlertRoute;
import transit.model.Departure;
import transit.model.StopPlace;
import transit.model.views.RouteDirection2;
import transit.model.views.RouteStop;

/**
 * Timetable of one direction of the given routes at one stop, for the day pageOffset days after
 * the start day: header with the direction and stop pickers, route information, related routes,
 * the day's departures (today: from the current hour on, then the start of tomorrow) and a legend.
 * Swiping the pager turns the day.
 */
public class RouteFragment extends InsetsFragment implements RouteHeaderTarget, RouteInfoTarget, RouteItemTarget,
        RouteRelatedTarget, RouteStopsTarget, RouteSelectionListener, ScheduleView.OnDepartureClickListener,
        SwipePagerLayout.SwipeListener, RouteStopsDialogFragment.StopSelectionListener, SwipeRefreshLayout.OnRefreshListener {

    /** Departures of tomorrow shown below today's before the "..." cell. */
    public static final int TOMORROW_PREVIEW_COUNT = 12;

    /**
     * Bound by ButterKnife in onCreateView together with the next two views; it must be bound
     * before updatePage sets its side labels.
     */
    public SwipePagerLayout pagerLayout;
    public SwipeRefreshLayout refreshLayout;
    public TintedRecyclerView recyclerView;

    /**
     * The routes from the screen arguments. The first one supplies the title, the colour, the
     * agency and the route information row.
     */
    public NativeRoute[] routes;
    public int[] searchResults;
    /**
     * Every direction of the routes' lines; directionIndex indexes into this array, and
     * switchDirection cycles through it.
     */
    public RouteDirection2[] directions;
    public int directionIndex;
    /**
     * Stop whose departures are shown. onCreate falls back to the direction's first stop, and
     * setDirection replaces it.
     */
    public StopPlace origin;
    /** Start of the timetable in seconds, or -1 for now. */
    public long startTime = -1;
    /**
     * Days from the start day to the page shown, with 0 as the start day itself; getDayStart and
     * the today test read it.
     */
    public int pageOffset;
    /**
     * When set, today's page keeps its departures before the current hour. The all-day and show
     * buttons set it; setDirection clears it.
     */
    public boolean showAllDay;
    /**
     * While clear, tomorrow's preview is cut to TOMORROW_PREVIEW_COUNT + 1 entries; updatePage
     * clears it on each page change.
     */
    public boolean showAllTomorrow;
    /**
     * Toggled by the legend header button; the next updateItems adds or drops the legend row to
     * match.
     */
    public boolean legendExpanded;

    /**
     * The fragment's single loader; it holds the departures and the request state that updateItems
     * reads.
     */
    public final ScheduleLoader scheduleLoader = new ScheduleLoader();
    public DelegateAdapter<ListCollection<Object>> adapter;
    /**
     * The last header holder that HeaderItemBinder bound.
     */
    public HeaderViewHolder headerViewHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a Screen.ScheduleDetail, or the cast throws.
        Screen.ScheduleDetail screen = (Screen.ScheduleDetail) AppExtensionsKt.getScreen(getArguments());
        Database database = App.getInstance().database;
        routes = database.getRoutesByIds(screen.getNativeRouteIds());
        searchResults = screen.getSearchResults();
        // The lines are looked up only to collect their native ids, which then select the
        // directions.
        NativeRouteLine[] lines = database.getLinesForRoutesImpl(database.handle, screen.getNativeRouteIds(), -1);
        int[] lineIds = new int[lines.length];
        for (int i = 0; i < lines.length; i++) {
            lineIds[i] = lines[i].getNativeId();
        }
        directions = database.getDirectionsForLinesImpl(database.handle, lineIds);
        // Without a start time from the screen, startTime stays -1, meaning now.
        if (screen.getStartTime() != null) {
            startTime = screen.getStartTime();
        }
        // A missing flag counts as false.
        showAllDay = Boolean.TRUE.equals(screen.getShowAllDay());
        // Starts at the first direction and moves to the one whose id matches the asked id; with
        // no id or no match it stays at 0.
        directionIndex = 0;
        for (int i = 0; i < directions.length; i++) {
            if (screen.getDirectionId() != null && directions[i].getId() == screen.getDirectionId()) {
                directionIndex = i;
            }
        }
        Integer stopId = screen.getNativeStopId();
        if (stopId != null) {
            // A stop not on the asked direction picks the first direction that leaves from it.
            if (indexOfStop(directions[directionIndex], stopId) < 0 || screen.getDirectionId() == null) {
                // Scanning from the last index down leaves the lowest index at which the stop
                // appears before the direction's end. For example, if directions 1 and 2 both pass
                // the stop before their terminus, 1 is chosen; a direction where the stop is the
                // terminus is skipped. With no such direction the index is kept.
                for (int i = directions.length - 1; i >= 0; i--) {
                    int index = indexOfStop(directions[i], stopId);
                    if (index >= 0 && index < directions[i].getStops().length - 1) {
                        directionIndex = i;
                    }
                }
            }
            // The requested stop is used only if it lies on the chosen direction; otherwise origin
            // stays null and the fallback below applies.
            origin = indexOfStop(directions[directionIndex], stopId) >= 0 ? database.getStop(stopId) : null;
        }
        if (origin == null) {
            origin = directions[directionIndex].getStops()[0].getStop();
        }
    }

    /**
     * Returns the position of the first stop with the given native id, or -1; callers use it to
     * test membership and to spot the last stop.
     */
    public static int indexOfStop(RouteDirection2 direction, int stopId) {
        RouteStop[] stops = direction.getStops();
        for (int i = 0; i < stops.length; i++) {
            if (stops[i].getStop().getNativeId() == stopId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route, container, false);
        // ButterKnife fills pagerLayout, refreshLayout and recyclerView, which the listener calls
        // below need.
        ButterKnife.bind(this, view);
        pagerLayout.setListener(this);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // Each binder claims its row class through isForItem. The row list starts empty, and
        // updatePage fills it.
        adapter = new DelegateAdapter<>();
        adapter.registerItemBinder(new HeaderItemBinder());
        adapter.registerItemBinder(new RouteInformationItemBinder());
        adapter.registerItemBinder(new RelatedRoutesItemBinder());
        adapter.registerItemBinder(new TodayHeaderItemBinder());
        adapter.registerItemBinder(new TomorrowHeaderItemBinder());
        adapter.registerItemBinder(new ScheduleItemBinder());
        adapter.registerItemBinder(new ScheduleEmptyItemBinder());
        adapter.registerItemBinder(new LoadingItemBinder());
        adapter.registerItemBinder(new LegendHeaderItemBinder());
        adapter.registerItemBinder(new LegendItemBinder());
        adapter.setItems(new ListCollection<>(new ArrayList<>()));
        recyclerView.setAdapter(adapter);
        // Runs last because reload calls updateItems, which needs the adapter and refreshLayout
        // set above.
        updatePage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeRoute route = routes[0];
        // OR-ing with 0xFF000000 makes the colour fully opaque: a stored 0x3366CC becomes
        // 0xFF3366CC.
        new app.theme.ThemeHelper(this).applyCustomColor(route.getShortName(), route.getLongName(), route.getColor() | 0xFF000000);
    }

    @Override
    public void onDestroyView() {
        // Cancels any pending realtime requests for both days together with the view.
        scheduleLoader.cancel();
        super.onDestroyView();
    }

    /**
     * The direction that every departure query, the filter and the header use.
     */
    public final RouteDirection2 getDirection() {
        return directions[directionIndex];
    }

    /** Local midnight, in seconds, of the day shown: the start day moved by pageOffset days. */
    public final long getDayStart(int extraDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime != -1L ? startTime : System.currentTimeMillis());
        // Zeroing the time fields gives local midnight of the start day. add then moves by whole
        // calendar days, so pageOffset 1 with extraDays -1 returns the start day itself.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, pageOffset + extraDays);
        // Returned in seconds, as the database and the request windows take it.
        return calendar.getTimeInMillis() / 1000L;
    }

    public final CharSequence formatDay(int extraDays) {
        // The weekday and date of the day extraDays after the shown one, abbreviated; used by the
        // pager labels and the day headers.
        return DateUtils.formatDateTime(getContext(), getDayStart(extraDays) * 1000L,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /** Shows the day pageOffset points at: pager labels, then a fresh load of its departures. */
    public final void updatePage() {
        showAllTomorrow = false;
        // The side labels name the days before and after the shown one.
        pagerLayout.setLeftText(formatDay(-1));
        pagerLayout.setRightText(formatDay(1));
        scheduleLoader.reload();
    }

    public final void setDirection(int index, StopPlace stop) {
        // Direction and origin change together and the loader reloads at once. Clearing all-day
        // mode makes the new stop start at the current hour again.
        directionIndex = index;
        origin = stop;
        showAllDay = false;
        scheduleLoader.reload();
    }

    @Override
    public void onRefresh() {
        // Reloads both days; updateItems, which runs during reload, stops the spinner.
        scheduleLoader.reload();
    }

    /** The retry button of the loading row. */
    @Override
    public void onRouteSelected(LoadingItem item) {
        scheduleLoader.reload();
    }

    /** A stop picked in the stops dialog: the direction of the page it was picked on, at that stop. */
    @Override
    public void onStopSelected(StopPlace stop) {
        // Keeps the current direction if the stop lies on it. Otherwise the scan from the end
        // leaves the lowest index that has the stop; if none has it, the current direction is kept
        // with that stop as origin.
        int best = directionIndex;
        if (indexOfStop(directions[best], stop.getNativeId()) < 0) {
            for (int i = directions.length - 1; i >= 0; i--) {
                if (indexOfStop(directions[i], stop.getNativeId()) >= 0) {
                    best = i;
                }
            }
        }
        setDirection(best, stop);
    }

    /** The next direction, at the stop of it nearest to the current one by position in the list. */
    public final void switchDirection() {
        // Moves to the next direction and wraps around: with three directions, index 2 goes to 0.
        int next = (directionIndex + 1) % directions.length;
        RouteStop[] stops = directions[next].getStops();
        StopPlace stop = null;
        // Matches the origin by stop name, not by id; the last stop with that name wins, and with
        // no match the new direction's first stop is used.
        for (RouteStop routeStop : stops) {
            if (routeStop.getStop().getName().equals(origin.getName())) {
                stop = routeStop.getStop();
            }
        }
        setDirection(next, stop != null ? stop : stops[0].getStop());
    }

    public final void showStopsDialog() {
        // The dialog gets every direction's id under line_ids and the current stop's native id;
        // setTargetFragment lets it reach this fragment, which implements its
        // StopSelectionListener.
        int[] lineIds = new int[directions.length];
        for (int i = 0; i < directions.length; i++) {
            lineIds[i] = directions[i].getId();
        }
        RouteStopsDialogFragment dialog = new RouteStopsDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putIntArray("line_ids", lineIds);
        arguments.putInt("stop_id", origin.getNativeId());
        dialog.setArguments(arguments);
        dialog.setTargetFragment(this, 0);
        dialog.show(getParentFragmentManager(), "route_stops_dialog");
    }

    /** Rebuilds the list from the loader's state. */
    public final void updateItems() {
        // Row order: header, route information, related routes if any, day header, an error row
        // after a failed day request, the day's departures or an empty row, tomorrow's section on
        // the today view only, the legend header, and the legend when expanded.
        List<Object> items = new ArrayList<>();
        items.add(new HeaderItem());
        items.add(new RouteInformationItem(routes[0].getAgency()));
        Database database = App.getInstance().database;
        int[] routeIds = new int[routes.length];
        for (int i = 0; i < routes.length; i++) {
            routeIds[i] = routes[i].getNativeId();
        }
        // Related routes are queried again on every rebuild, legend toggles included.
        NativeRoute[] related = database.getRelatedRoutesImpl(database.handle, routeIds, 0);
        if (related.length > 0) {
            items.add(new RelatedRoutesItem(Arrays.asList(related)));
        }
        ScheduleLoader loader = scheduleLoader;
        // The today view means the first page, no fixed start time and all-day mode off. Only this
        // view hides earlier departures, offers the all-day button and adds tomorrow.
        boolean today = pageOffset == 0 && startTime == -1L && !showAllDay;
        items.add(new DayHeaderItem(today, today ? getString(R.string.route_today_x, formatDay(0)) : formatDay(0),
                loader.loading, today && loader.hiddenCount > 0));
        // Only a failed realtime day request sets errorCode; the offline departures below are
        // still shown.
        if (loader.errorCode != 0) {
            items.add(new LoadingItem(loader.errorCode));
        }
        if (loader.day.length == 0) {
            items.add(new ScheduleEmptyItem(loader.hiddenCount > 0));
        } else {
            items.add(new ScheduleItem(loader.day, null, 0));
        }
        if (today && loader.tomorrow != null && loader.tomorrow.length > 0) {
            items.add(new TomorrowHeaderItem(getString(R.string.route_tomorrow_x, formatDay(1))));
            Departure[] tomorrow = loader.tomorrow;
            Departure more = null;
            // With 30 departures tomorrow and the preview on, the array is cut to 13 entries and
            // the 13th becomes the more cell. With 13 or fewer, nothing is cut and more stays
            // null.
            if (!showAllTomorrow && tomorrow.length > TOMORROW_PREVIEW_COUNT + 1) {
                tomorrow = Arrays.copyOf(tomorrow, TOMORROW_PREVIEW_COUNT + 1);
                more = tomorrow[TOMORROW_PREVIEW_COUNT];
            }
            items.add(new ScheduleItem(tomorrow, more, 1));
        }
        items.add(new LegendHeaderItem());
        if (legendExpanded) {
            items.add(new LegendItem());
        }
        // Replaces the whole list and redraws it, and stops the refresh spinner on every rebuild.
        adapter.getItems().setList(items);
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Loads the departures of the shown day (and, on today's page, of the next day) at the origin
     * for the direction: from the timetable on the device at once, then, when realtime data is on,
     * the day's schedule from the transit API through the realtime provider, replacing it.
     */
    public class ScheduleLoader implements ResultListener<TripFilter, TimedResult> {
        /**
         * The current realtime requests. Callbacks match them by identity, so answers to replaced
         * requests are dropped.
         */
        public StopRouteFilter dayRequest;
        public StopRouteFilter tomorrowRequest;
        /**
         * The shown day's departures after setDay's trimming; each reload sets it before
         * updateItems reads it.
         */
        public Departure[] day;
        /**
         * The next day's departures; updateItems shows them only on the today view.
         */
        public Departure[] tomorrow;
        /**
         * How many of today's departures fall before the current hour and are left out of day.
         */
        public int hiddenCount;
        /**
         * The code of the last failed realtime day request, or 0 when there is none.
         */
        public int errorCode;
        /**
         * True from a reload with realtime on until the day request reports its start; it drives
         * both spinners.
         */
        public boolean loading;

        public final void reload() {
            // Cancels the old requests and clears the old results, so nothing from another day,
            // direction or stop survives.
            cancel();
            day = null;
            tomorrow = null;
            hiddenCount = 0;
            errorCode = 0;
            Database database = App.getInstance().database;
            int[] stopIds = new int[]{origin.getNativeId()};
            int[] lineIds = new int[]{getDirection().getId()};
            // setDay trims the offline day, while tomorrow is taken as is. Both windows start at
            // local midnight and run 24*60*60-1 seconds, ending at 23:59:59.
            setDay(database.getDepartures(stopIds, lineIds, (int) getDayStart(0), 24 * 60 * 60 - 1, 2000, 0, 0, false, false).stopTimes);
            tomorrow = database.getDepartures(stopIds, lineIds, (int) getDayStart(1), 24 * 60 * 60 - 1, 2000, 0, 0, false, false).stopTimes;
            // With realtime off, the offline rows are final and no request is sent.
            loading = RealtimeProviderFactory.isRealtimeEnabled();
            // The offline timetable is shown at once, before any realtime answer.
            updateItems();
            if (!loading) {
                return;
            }
            List<RouteId> routeIds = new ArrayList<>();
            for (NativeRoute route : routes) {
                routeIds.add(route.getRouteId());
            }
            // The requests name the origin by its stop id and list every route; onSuccess later
            // keeps only the shown direction.
            dayRequest = new StopRouteFilter(origin.getStopId(), routeIds,
                    new RequestTimeWindow((int) getDayStart(0), 24 * 60 * 60 - 1, 2000, 0, 0, false), false);
            tomorrowRequest = new StopRouteFilter(origin.getStopId(), routeIds,
                    new RequestTimeWindow((int) getDayStart(1), 24 * 60 * 60 - 1, 2000, 0, 0, false), false);
            // Both days are requested separately; each answer updates only its own day.
            RealtimeProviderFactory.arrivalsProvider.enqueue(dayRequest, this, new RequestOptions(2, false));
            RealtimeProviderFactory.arrivalsProvider.enqueue(tomorrowRequest, this, new RequestOptions(2, false));
        }

        /** Today's page starts at the current hour; the rest is behind the "all day" button. */
        public final void setDay(Departure[] departures) {
            hiddenCount = 0;
            // Trims only on the today view. The scan stops at the first departure at or after the
            // hour, so the array must be in time order.
            if (pageOffset == 0 && startTime == -1L && !showAllDay) {
                // Rounds the epoch seconds down to a whole hour: 1000000 s gives 997200 s.
                // Departures at 996000 s and 998000 s then leave one hidden and one kept.
                long hourStart = System.currentTimeMillis() / 1000L / 3600L * 3600L;
                while (hiddenCount < departures.length && departures[hiddenCount].getTimestamp() < hourStart) {
                    hiddenCount++;
                }
                departures = Arrays.copyOfRange(departures, hiddenCount, departures.length);
            }
            day = departures;
        }

        public final void cancel() {
            // The fields stay set after cancelling; reload replaces them right after.
            if (dayRequest != null) {
                RealtimeProviderFactory.arrivalsProvider.cancel(dayRequest);
            }
            if (tomorrowRequest != null) {
                RealtimeProviderFactory.arrivalsProvider.cancel(tomorrowRequest);
            }
        }

        /** The departures of the shown direction, in time order. */
        public final Departure[] filter(Departure[] departures) {
            // Compares each departure's route line id with the direction id. The input order is
            // kept, and other directions and cancelled trips are dropped: five departures with two
            // on the opposite line and one cancelled leave two.
            int lineId = getDirection().getId();
            List<Departure> list = new ArrayList<>();
            for (Departure departure : departures) {
                if (departure.getRouteLine().getNativeId() == lineId && !departure.isCancelled()) {
                    list.add(departure);
                }
            }
            return list.toArray(new Departure[0]);
        }

        @Override
        public void onStart(TripFilter filter) {
            // Only the day request's start clears the loading flag. The rows are rebuilt only
            // while the fragment is added and the adapter exists.
            if (filter == dayRequest) {
                loading = false;
                if (isAdded() && adapter != null) {
                    updateItems();
                }
            }
        }

        @Override
        public void onError(TripFilter filter, int code) {
            // Only the day request's error is kept; it shows at the next rebuild, which this
            // callback does not start.
            if (filter == dayRequest) {
                errorCode = code;
            }
        }

        @Override
        public void onSuccess(TripFilter filter, TimedResult result) {
            // Both answers are filtered the same way, then matched to their request by identity;
            // an answer to a cancelled or replaced request returns without changing state.
            Departure[] departures = filter(((TransitResult) result).departures);
            if (filter == dayRequest) {
                setDay(departures);
            } else if (filter == tomorrowRequest) {
                tomorrow = departures;
            } else {
                return;
            }
            if (isAdded() && adapter != null) {
                updateItems();
            }
        }
    }

    /**
     * Marker row for the direction and stop header; the binder reads all its data from the
     * fragment.
     */
    public static class HeaderItem {
    }

    /**
     * Route information row, carrying the first route's agency.
     */
    public static class RouteInformationItem {
        public final Agency agency;

        public RouteInformationItem(Agency agency) {
            this.agency = agency;
        }
    }

    public static class RelatedRoutesItem {
        public final List<? extends AlertRoute> routes;

        public RelatedRoutesItem(List<? extends AlertRoute> routes) {
            this.routes = routes;
        }
    }

    /**
     * Header above the shown day's departures. canShowAllDay is true only on the today view with
     * earlier departures hidden.
     */
    public static class DayHeaderItem {
        public final boolean today;
        public final CharSequence text;
        public final boolean loading;
        public final boolean canShowAllDay;

        public DayHeaderItem(boolean today, CharSequence text, boolean loading, boolean canShowAllDay) {
            this.today = today;
            this.text = text;
            this.loading = loading;
            this.canShowAllDay = canShowAllDay;
        }
    }

    /**
     * Header of tomorrow's preview, carrying its formatted date.
     */
    public static class TomorrowHeaderItem {
        public final CharSequence text;

        public TomorrowHeaderItem(CharSequence text) {
            this.text = text;
        }
    }

    /** Departures of one day; more is the "..." cell that shows the rest of tomorrow. */
    public static class ScheduleItem {
        public final Departure[] departures;
        public final Departure more;
        public final int day;

        public ScheduleItem(Departure[] departures, Departure more, int day) {
            this.departures = departures;
            this.more = more;
            this.day = day;
        }
    }

    /**
     * Shown in place of the departure grid when the day has none. hasEarlier means some exist
     * before the current hour.
     */
    public static class ScheduleEmptyItem {
        public final boolean hasEarlier;

        public ScheduleEmptyItem(boolean hasEarlier) {
            this.hasEarlier = hasEarlier;
        }
    }

    /** Loading row; a non-zero error code shows the error and the retry button. */
    public static class LoadingItem {
        public final int errorCode;

        public LoadingItem(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Marker row for the legend title and its toggle.
     */
    public static class LegendHeaderItem {
    }

    /**
     * Marker row for the expanded legend.
     */
    public static class LegendItem {
    }

    public class HeaderItemBinder extends ItemBinder<HeaderItem, HeaderViewHolder> {
        @Override
        public HeaderViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new HeaderViewHolder(inflater.inflate(R.layout.route_header, parent, false), RouteFragment.this);
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof HeaderItem;
        }

        @Override
        public void onBindItem(HeaderViewHolder holder, HeaderItem item, List<Object> payloads) {
            RouteDirection2 direction = getDirection();
            // A depot direction shows a fixed label instead of its name.
            holder.directionButton.setText(direction.isDepot() ? getString(R.string.direction_depot) : direction.getName());
            holder.stopButton.setText(origin.getDisplayName());
            // The jump button is shown only when there is another direction to switch to.
            holder.jumpToStopButton.setVisibility(directions.length > 1 ? View.VISIBLE : View.GONE);
            // The fragment keeps the header holder it last bound.
            headerViewHolder = holder;
        }
    }

    /**
     * Its click handlers cast target back to RouteFragment, so the target must be one.
     */
    public static class HeaderViewHolder extends ItemViewHolder {
        public final RouteHeaderTarget target;
        public Button directionButton;
        public Button stopButton;
        public ImageButton jumpToStopButton;

        public HeaderViewHolder(View view, RouteHeaderTarget target) {
            super(view);
            this.target = target;
            ButterKnife.bind(this, view);
        }

        /**
         * The direction button and the jump button both call switchDirection.
         */
        public void onDirectionClick(View view) {
            ((RouteFragment) target).switchDirection();
        }

        public void onStopClick(View view) {
            ((RouteFragment) target).showStopsDialog();
        }

        /** Same stop, the other way: the opposite direction's stop of the same name. */
        public void onJumpToStopClick(View view) {
            ((RouteFragment) target).switchDirection();
        }
    }

    /** Never bound: its binding always throws. */
    public static class TomorrowHeaderViewHolder extends ItemViewHolder {
        public TomorrowHeaderViewHolder(View view) {
            super(view);
        }
    }

    public class RouteInformationItemBinder extends ItemBinder<RouteInformationItem, RouteInformationItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_route_information, parent, false), RouteFragment.this);
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof RouteInformationItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, RouteInformationItem item, List<Object> payloads) {
            NativeRoute route = routes[0];
            // The first-door and accessible notes are always hidden; the other two follow the
            // route's express and night-service flags.
            holder.firstDoorView.setVisibility(View.GONE);
            holder.accessibleView.setVisibility(View.GONE);
            holder.specialPricingView.setVisibility(route.isExpress() ? View.VISIBLE : View.GONE);
            holder.replacementView.setVisibility(route.isNightService() ? View.VISIBLE : View.GONE);
            holder.agencyInfoView.setText(item.agency.getName());
            // A tap on the agency name goes to AgencyInfoClickListener, with the holder and the
            // row.
            holder.agencyInfoView.setOnClickListener(new AgencyInfoClickListener(holder, item));
        }

        public class ViewHolder extends ItemViewHolder {
            public final RouteInfoTarget target;
            public TextView firstDoorView;
            public TextView accessibleView;
            public TextView specialPricingView;
            public TextView replacementView;
            public TextView agencyInfoView;

            public ViewHolder(View view, RouteInfoTarget target) {
                super(view);
                this.target = target;
                ButterKnife.bind(this, view);
            }
        }
    }

    public class RelatedRoutesItemBinder extends ItemBinder<RelatedRoutesItem, RelatedRoutesItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_route_related, parent, false), RouteFragment.this);
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof RelatedRoutesItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, RelatedRoutesItem item, List<Object> payloads) {
            // Builds the label, a space, then each short name followed by two spaces, each name
            // under its own span. With a 14-character label, a name "12" spans offsets 15 to 17.
            SpannableStringBuilder text = new SpannableStringBuilder(getString(R.string.related_routes));
            text.append(' ');
            for (AlertRoute route : item.routes) {
                int start = text.length();
                text.append(route.getShortName());
                text.setSpan(new RelatedRouteSpan(holder, route), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append("  ");
            }
            holder.contentText.setText(text);
            // LinkMovementMethod routes taps in the text to the clickable spans.
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public class ViewHolder extends ItemViewHolder {
            public final RouteRelatedTarget target;
            public TextView contentText;

            public ViewHolder(View view, RouteRelatedTarget target) {
                super(view);
                this.target = target;
                ButterKnife.bind(this, view);
            }
        }
    }

    public class TodayHeaderItemBinder extends ItemBinder<DayHeaderItem, TodayHeaderItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_schedule_today_header, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            // Binds every DayHeaderItem, today or not; the spinner and the all-day button follow
            // the item's flags.
            return item instanceof DayHeaderItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, DayHeaderItem item, List<Object> payloads) {
            holder.textView.setText(item.text);
            holder.loadingView.setVisibility(item.loading ? View.VISIBLE : View.GONE);
            holder.allDayButton.setVisibility(item.canShowAllDay ? View.VISIBLE : View.GONE);
        }

        public class ViewHolder extends ItemViewHolder {
            public TextView textView;
            public ProgressBar loadingView;
            public Button allDayButton;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void onAllDayClick(View view) {
                // Leaves the today view: the reload keeps earlier departures, titles the header
                // with the plain date and drops tomorrow's section.
                showAllDay = true;
                scheduleLoader.reload();
            }
        }
    }

    public class TomorrowHeaderItemBinder extends ItemBinder<TomorrowHeaderItem, TomorrowHeaderItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_schedule_tomorrow_header, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof TomorrowHeaderItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, TomorrowHeaderItem item, List<Object> payloads) {
            holder.textView.setText(item.text);
            // Reads the loader's single loading flag, the same one the day header shows.
            holder.loadingView.setVisibility(scheduleLoader.loading ? View.VISIBLE : View.GONE);
        }

        public class ViewHolder extends ItemViewHolder {
            public TextView textView;
            public ProgressBar loadingView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    public class ScheduleItemBinder extends ItemBinder<ScheduleItem, ScheduleItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_schedule, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof ScheduleItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, ScheduleItem item, List<Object> payloads) {
            ScheduleView view = holder.scheduleView;
            view.setOnDepartureClickListener(RouteFragment.this);
            view.showAllTomorrowDeparture = item.more;
            // Hour blocks are counted from midnight of the row's own day: day 0 is the shown day
            // and day 1 the next.
            setDepartures(view, item.departures, getDayStart(item.day));
            view.setCurrentTime(System.currentTimeMillis() / 1000L);
            // Only the shown day's grid on the first page is highlighted by the current time.
            view.setHighlightEnabled(item.day == 0 && pageOffset == 0);
            // The fields set above are plain fields of the view, so it is laid out and drawn again
            // by hand.
            view.requestLayout();
            view.invalidate();
        }

        public class ViewHolder extends ItemViewHolder {
            public ScheduleView scheduleView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Puts the departures (in time order) into the view's hour blocks, by the hour after the
     * day's midnight; hours past 23 go to the last block.
     */
    public static void setDepartures(ScheduleView view, Departure[] departures, long dayStart) {
        view.departures = departures;
        // Every block is reset first because the view is reused across binds.
        for (ScheduleView.HourBlock block : view.hours) {
            block.firstIndex = 0;
            block.count = 0;
        }
        for (int i = 0; i < departures.length; i++) {
            // 5400 s after midnight gives hour 1. 25 hours after midnight is clamped into block
            // 23, and times before midnight land in block 0.
            int hour = (int) Math.min(23, Math.max(0, (departures[i].getTimestamp() - dayStart) / 3600L));
            ScheduleView.HourBlock block = view.hours[hour];
            // A block stores only its first index and a count, so its departures must be
            // contiguous, which time order gives.
            if (block.count == 0) {
                block.firstIndex = i;
            }
            block.count++;
        }
    }

    public class ScheduleEmptyItemBinder extends ItemBinder<ScheduleEmptyItem, ScheduleEmptyItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_schedule_empty, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof ScheduleEmptyItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, ScheduleEmptyItem item, List<Object> payloads) {
            // With earlier departures hidden, the text says none remain today, and the button
            // below turns on all-day mode.
            holder.emptyTextView.setText(item.hasEarlier ? R.string.route_no_more_departures_today : R.string.route_no_departures);
            holder.showButton.setVisibility(item.hasEarlier ? View.VISIBLE : View.GONE);
        }

        public class ViewHolder extends ItemViewHolder {
            public TextView emptyTextView;
            public Button showButton;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void onShowButtonClick(View view) {
                showAllDay = true;
                scheduleLoader.reload();
            }
        }
    }

    public class LoadingItemBinder extends ItemBinder<LoadingItem, LoadingItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_route_loading, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof LoadingItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, LoadingItem item, List<Object> payloads) {
            // The holder keeps the item for the retry tap; any non-zero code shows the same error
            // text.
            holder.item = item;
            boolean error = item.errorCode != 0;
            holder.emptyTextView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(error ? View.GONE : View.VISIBLE);
            holder.errorContainer.setVisibility(error ? View.VISIBLE : View.GONE);
            holder.errorTextView.setText(R.string.route_loading_error);
        }

        public class ViewHolder extends ItemViewHolder {
            public LoadingItem item;
            public TextView emptyTextView;
            public ProgressBar progressBar;
            public View errorContainer;
            public TextView errorTextView;
            public Button retryButton;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void onClick(View view) {
                // Retry goes through onRouteSelected, which reloads both days.
                onRouteSelected(item);
            }
        }
    }

    public class LegendHeaderItemBinder extends ItemBinder<LegendHeaderItem, LegendHeaderItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_legend_header, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof LegendHeaderItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, LegendHeaderItem item, List<Object> payloads) {
            holder.titleView.setText(R.string.legend);
            // The icon shows whether the next tap collapses or expands the legend.
            holder.toggleButton.setImageResource(legendExpanded ? R.drawable.ic_legend_collapse : R.drawable.ic_legend_expand);
        }

        public class ViewHolder extends ItemViewHolder {
            public TextView titleView;
            public ImageButton toggleButton;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void onToggleClick(View view) {
                // Flipping the flag needs a full rebuild to add or drop the legend row.
                legendExpanded = !legendExpanded;
                updateItems();
            }
        }
    }

    public class LegendItemBinder extends ItemBinder<LegendItem, LegendItemBinder.ViewHolder> {
        @Override
        public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.row_legend, parent, false));
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof LegendItem;
        }

        @Override
        public void onBindItem(ViewHolder holder, LegendItem item, List<Object> payloads) {
            // The realtime sample and its text are shown only while realtime data is on, checked
            // at bind time.
            boolean realtime = RealtimeProviderFactory.isRealtimeEnabled();
            holder.realtimeSampleView.setVisibility(realtime ? View.VISIBLE : View.GONE);
            holder.realtimeTextView.setVisibility(realtime ? View.VISIBLE : View.GONE);
        }

        public class ViewHolder extends ItemViewHolder {
            public TextView nextSampleView;
            public TextView accessibleSampleView;
            public TextView depotSampleView;
            public TextView realtimeSampleView;
            public TextView realtimeTextView;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
