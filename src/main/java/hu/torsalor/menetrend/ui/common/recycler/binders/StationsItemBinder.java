/*
 * Renders a nearby stop as a recycler row with its name, its distance and compass direction from
 * the current location, loading indicators, and one sub-row per departure group listing its times.
 * Per-stop state comes from the callbacks object, cast to StationsFragment and queried with
 * loadStats. Departure sub-rows are inflated on demand, reused across binds and hidden when
 * surplus. Clicks on the empty view or on a departure row, and long clicks on a departure row,
 * read that view's tag and open stop or schedule screens through MainActivity.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders;

import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.text.format.TransitFormat;
import app.ui.listener.Draggable;
import app.tour.span.RouteLabelSpan;
import app.main.listeners.Screen;
import app.nearby.binding.StationState;
import app.geo.GeoUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import transit.model.Departure;
import transit.model.Stop;
import planner.model.grouping.DepartureGroup;
import app.transit.id.StopId;
import app.model.Accuracy;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.nearby.StationsFragment;
import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView;

import java.util.Date;
import java.util.List;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import transit.model.Location;

public class StationsItemBinder extends ItemBinder {

    /**
     * Holds the row's bound views plus the location and orientation handed down from the binder.
     * station is set on each full bind and is read by distance updates and by loading-only
     * updates.
     */
    public static class ViewHolder extends ItemViewHolder {

        @BindView(R.id.container) public View container;
        @BindView(R.id.station_name) public TextView stationNameView;
        @BindView(R.id.station_distance) public TextView stationDistanceView;
        @BindView(R.id.station_direction) public CompassView stationDirectionView;
        @BindView(R.id.departures) public ViewGroup departuresContainer;
        @BindView(R.id.empty) public View emptyView;
        @BindView(R.id.text_empty) public View emptyTextView;
        @BindView(R.id.text_error) public View errorTextView;
        @BindView(R.id.loading) public View largeLoadingView;
        @BindView(R.id.loading_small) public View smallLoadingView;

        /**
         * Must be a StationsFragment, because onBindItem casts it to call loadStats.
         */
        public final StationCallbacks callbacks;

        public final View.OnClickListener departureClickListener;
        public final View.OnLongClickListener departureLongClickListener;

        public final Location location;
        public final Accuracy orientation;

        public Stop station;

        public ViewHolder(View view, StationCallbacks callbacks, View.OnClickListener stationClickListener, View.OnClickListener departureClickListener, View.OnLongClickListener departureLongClickListener, Location location, Accuracy orientation) {
            super(view);

            this.callbacks = callbacks;
            this.departureClickListener = departureClickListener;
            this.departureLongClickListener = departureLongClickListener;
            this.location = location;
            this.orientation = orientation;

            // Must run before setOnClickListener below, since emptyView is only assigned by this
            // bind.
            ButterKnife.bind(this, view);

            // Only the empty view opens the stop; onBindItem sets its tag to the Stop that
            // stationClickListener reads.
            emptyView.setOnClickListener(stationClickListener);
        }

        /**
         * Shows the distance when the location is valid, and shows the compass arrow only when an
         * orientation value also exists. Needs station to be set first, as onBindItem does before
         * calling it.
         */
        public void updateDistanceAndDirection() {
            if (GeoUtils.isValid(location)) {
                stationDistanceView.setText(TransitFormat.formatDistance(GeoUtils.distance(location, station)));
                stationDistanceView.setVisibility(View.VISIBLE);

                if (orientation.hasValue()) {
                    double bearingAngle = GeoUtils.bearing(location, station);
                    // CompassView turns its arrow by minus the angle, so the heading less the
                    // bearing points the arrow at the station.
                    stationDirectionView.setAngle(orientation.value - bearingAngle);
                    stationDirectionView.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                stationDistanceView.setVisibility(View.GONE);
            }

            // Reached when the location is invalid or the orientation has no value; the early
            // return above skips this.
            stationDirectionView.setVisibility(View.GONE);
        }
    }

    /**
     * Cast to StationsFragment by all three click listeners whenever it is non-null; a null value
     * makes each of them do nothing.
     */
    public Draggable listener;
    public StationCallbacks callbacks;

    public final Location location;
    public final Accuracy orientation;

    /**
     * location and orientation are handed to every ViewHolder this binder creates.
     */
    public StationsItemBinder(Draggable listener, StationCallbacks callbacks, Location location, Accuracy orientation) {
        this.listener = listener;
        this.callbacks = callbacks;
        this.location = location;
        this.orientation = orientation;
    }

    /**
     * Theme colors by index: 0 main text, 1 past scheduled times, 2 realtime times.
     */
    public int[] colors;

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The first row created resolves the colors, and every later row reuses them.
        if (colors == null) {
            final TypedArray array =
                    parent.getContext().obtainStyledAttributes(new int[]{
                            R.attr.textColorMain,
                            R.attr.textColorSecondary,
                            R.attr.textColorRealtime
                    });
            colors = new int[3];
            // Each getColor falls back to the given ARGB literal when the theme lacks that
            // attribute.
            colors[0] = array.getColor(0, 0xff999999);
            colors[1] = array.getColor(1, 0xffcccccc);
            colors[2] = array.getColor(2, 0xff80a0ff);
            // The TypedArray is recycled only after all three colors have been copied out.
            array.recycle();
        }

        // The parent supplies layout params, but the row is not attached to it here.
        final View view = inflater.inflate(R.layout.row_stations, parent, false);
        // The listeners are binder fields, so every holder shares the same three listener
        // instances.
        return new ViewHolder(view, callbacks, stationClickListener, departureClickListener, departureLongClickListener, location, orientation);
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof Stop;
    }

    /**
     * Two paths. A payload containing PAYLOAD_UPDATE_LOADING only refreshes the small spinner. Any
     * other bind redraws the whole row for item.
     */
    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        ViewHolder h = (ViewHolder) holder;
        Stop station = (Stop) item;

        if (payloads.contains("PAYLOAD_UPDATE_LOADING")) {
            // Uses h.station, set by an earlier full bind, rather than item.
            StationState state = ((StationsFragment) h.callbacks).loadStats(h.station);
            // The small spinner marks a reload of data already shown: loading with a nonzero
            // lastUpdated.
            h.smallLoadingView.setVisibility(state.loading && state.lastUpdated != 0L ? View.VISIBLE : View.GONE);
        } else {
            final int[] colorValues = this.colors;
            // Stored first, because updateDistanceAndDirection and later loading-only binds read
            // it.
            h.station = station;

            h.stationNameView.setText(station.getName());
            h.updateDistanceAndDirection();

            StationState state = ((StationsFragment) h.callbacks).loadStats(station);

            // The large spinner marks the first load, when lastUpdated is 0. For example, loading
            // with lastUpdated 0 shows the large spinner only, and neither spinner shows when
            // loading is false.
            h.largeLoadingView.setVisibility(state.loading && state.lastUpdated == 0L ? View.VISIBLE : View.GONE);
            h.smallLoadingView.setVisibility(state.loading && state.lastUpdated != 0L ? View.VISIBLE : View.GONE);

            // Reuses child i of the departures container for group i. A row is inflated only when
            // the container has fewer children, and rows persist in recycled holders across binds.
            for (int i = 0; i < state.lines.size(); i++) {
                final DepartureGroup line = state.lines.get(i);

                View v = h.departuresContainer.getChildAt(i);
                // getChildAt returns null past the last child, for example for the third group
                // when only two rows exist.
                if (v == null) {
                    LayoutInflater inflater = LayoutInflater.from(h.departuresContainer.getContext());
                    v = inflater.inflate(R.layout.stations_departure_row, h.departuresContainer, false);
                    h.departuresContainer.addView(v);

                    // Listeners are set only when a row is created; reused rows keep them, and the
                    // tag set below tells them which group to act on.
                    v.setOnClickListener(h.departureClickListener);
                    v.setOnLongClickListener(h.departureLongClickListener);
                }

                // The tag carries the group to departureClickListener and
                // departureLongClickListener.
                v.setTag(line);

                TextView header = v.findViewById(R.id.header);
                // The header is the route short name, then a space, then "» headsign " when a
                // headsign exists. For example, short name 10 with headsign X gives "10 » X ".
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(line.getPattern().getRoute().getShortName());
                // The route label span covers only the short name, since it is set before the
                // space is appended and its exclusive flags keep later text out.
                sb.setSpan(new RouteLabelSpan(h.departuresContainer.getContext(), line.getPattern().getRoute()),
                        0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(" ");
                if (line.getHeadsign() != null) {
                    sb.append("» ");
                    sb.append(line.getHeadsign());
                    sb.append(" ");
                }
                header.setText(sb);

                TextView times = v.findViewById(R.id.times);
                sb = new SpannableStringBuilder();
                for (int j = 0; j < line.getDepartures().size(); j++) {
                    final Departure departure = (Departure) line.getDepartures().get(j);

                    // The timestamp is treated as seconds and multiplied in long arithmetic to get
                    // epoch milliseconds, e.g. 1000 s gives 1000000 ms.
                    long epochMillis = departure.getTimestamp() * 1000L;
                    String str = TransitFormat.formatTime(new Date(epochMillis));
                    sb.append(str);
                    ForegroundColorSpan span;
                    // Realtime times always take color 2, and past scheduled times take color 1.
                    // Future scheduled times keep the view's default text color.
                    if (departure.isRealtime()) {
                        span = new ForegroundColorSpan(colorValues[2]);
                        // The span covers just the time string that was appended, not the
                        // separator that follows.
                        sb.setSpan(span, sb.length() - str.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (epochMillis < System.currentTimeMillis()) {
                        span = new ForegroundColorSpan(colorValues[1]);
                        sb.setSpan(span, sb.length() - str.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // Four spaces separate the times, and a trailing run follows the last one too.
                    sb.append("    ");
                }

                times.setText(sb);

                // Re-shows any row that an earlier bind with fewer groups had hidden.
                v.setVisibility(View.VISIBLE);
            }

            // Surplus rows are hidden rather than removed. For example, 5 children and 3 groups
            // hides children 3 and 4.
            for (int i = state.lines.size(); i < h.departuresContainer.getChildCount(); i++) {
                h.departuresContainer.getChildAt(i).setVisibility(View.GONE);
            }

            // The empty view shows only after data has loaded at least once and no groups came
            // back. Its Stop tag lets stationClickListener open that stop.
            h.emptyView.setVisibility(state.lastUpdated != 0L && state.lines.isEmpty() ? View.VISIBLE : View.GONE);
            h.emptyView.setTag(station);

            // Exactly one of the empty text and the error text is visible, chosen by state.stale.
            h.emptyTextView.setVisibility(state.stale ? View.GONE : View.VISIBLE);
            h.errorTextView.setVisibility(state.stale ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Has no methods, yet onBindItem still requires the implementation to be a StationsFragment.
     */
    public interface StationCallbacks {
    }

    /**
     * Opens the stop detail screen for all stop ids of the tagged Stop, using the
     * StationsFragment's activity. It does nothing when listener is null or the tag is not a Stop.
     */
    public View.OnClickListener stationClickListener = v -> {
        if (listener != null) {
            Object tag = v.getTag();
            if (tag instanceof Stop) {
                final StationsFragment stationsFragment = (StationsFragment) listener;
                Stop station = (Stop) tag;
                List<StopId> stops = station.getStopIds();
                Screen.StopDetail screen = new Screen.StopDetail(stops, null);
                MainActivity.showScreen(stationsFragment.getActivity(), screen, null, false);
            }
        }
    };

    /**
     * Like stationClickListener, but it takes the stop ids from the tagged group's stop group.
     */
    public View.OnClickListener departureClickListener = v -> {
        if (listener != null) {
            Object tag = v.getTag();
            if (tag instanceof DepartureGroup) {
                final StationsFragment stationsFragment = (StationsFragment) listener;
                DepartureGroup line = (DepartureGroup) tag;
                Screen.StopDetail screen = new Screen.StopDetail(line.getStopGroup().getStopIds(), null);
                MainActivity.showScreen(stationsFragment.getActivity(), screen, null, false);
            }
        }
    };

    /**
     * Opens the schedule for the group's route at its stop group, with direction 1 for a reversed
     * pattern and 0 otherwise. It returns true only when it handled the press, so the long press
     * is consumed and no click follows.
     */
    public View.OnLongClickListener departureLongClickListener = v -> {
        if (listener != null) {
            Object tag = v.getTag();
            if (tag instanceof DepartureGroup) {
                final StationsFragment stationsFragment = (StationsFragment) listener;
                DepartureGroup line = (DepartureGroup) tag;
                Screen.ScheduleDetail screen = Screen.ScheduleDetail.Companion.forRoute(
                        line.getPattern().getRoute().getNativeId(),
                        line.getStopGroup().getNativeId(),
                        line.getPattern().isReversed() ? 1 : 0,
                        null);
                MainActivity.showScreen(stationsFragment.getActivity(), screen, null, false);
                return true;
            }
        }
        return false;
    };
}
