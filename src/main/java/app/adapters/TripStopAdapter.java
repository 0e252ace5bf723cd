/*
 * Renders the stops of one trip segment as list rows. Each row shows the stop name, the
 * arrival–departure time colored for live data, the time relative to a reference stop, and
 * optionally the routes serving that stop and its related stops. The owner sets trip,
 * currentIndex, selectedStop and showRelatedStops before rows are bound, because binding reads
 * them directly. The colors are filled on the first holder creation. Each row holder keeps its
 * stop, so a tap opens stop details and a long press opens the route's schedule from that stop.
 */
package app.adapters;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsManager;
import app.main.listeners.Screen;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.text.format.TransitFormat;
import app.tour.span.RouteLabelSpan;
import transit.model.RouteStop2;
import app.transit.id.StopId;
import transit.model.PathElement.ColoredRouteSegment;
import transit.impl.bplanner.model.PathStep;
import app.ui.binding.RowTripStopTimeBinding;
import app.ui.listener.Selectable;

import hu.torsalor.menetrend.App;
import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.trip.TripFragment;

import java.util.Date;
import java.util.List;

import transit.impl.vegas.Database;
import transit.impl.vegas.model.NativeRoute;
import transit.impl.vegas.model.NativeStop;

public class TripStopAdapter extends ItemBinder<RouteStop2, ItemViewHolder> {
    public final Selectable listener;
    /**
     * Must be non-null by the time rows are bound, because onBindItem reads its stops without a
     * null check.
     */
    @Nullable public ColoredRouteSegment trip;
    public int[] colors;
    /**
     * Position in trip.getStops() of the reference stop that relative times are measured against.
     * It must be a valid index into that array.
     */
    public int currentIndex;
    public StopId selectedStop;
    public boolean showRelatedStops;

    public TripStopAdapter(@Nullable Selectable listener) {
        this.listener = listener;
    }

    @Override public boolean isForItem(Object item) { return item instanceof RouteStop2; }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Theme colors are read once and cached. Index 0 is the main text color and index 2 the
        // realtime color, and each has a fixed fallback for when the theme lacks the attribute.
        if (colors == null) {
            final int ATTRS[] = {
                R.attr.textColorMain,
                R.attr.textColorSecondary,
                R.attr.textColorRealtime,
            };
            TypedArray array = parent.getContext().obtainStyledAttributes(ATTRS);
            colors = new int[3];
            colors[0] = array.getColor(0, 0xff999999);  // text main
            colors[1] = array.getColor(1, 0xffcccccc);  // text secondary
            colors[2] = array.getColor(2, 0xff80a0ff);  // text realtime
            array.recycle();
        }
        return new StopViewHolder(RowTripStopTimeBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, RouteStop2 stopTime, List<Object> payloads) {
        StopViewHolder viewHolder = (StopViewHolder) holder;

        final int currentIndex = this.currentIndex;
        final ColoredRouteSegment trip = this.trip;
        final int colors[] = this.colors;

        viewHolder.stopTime = stopTime;

        viewHolder.binding.stopNameView.setText(stopTime.getPlace().getName());
        // These are identity checks, so the padding view shows only for stops between the trip's
        // first and last stop objects.
        if (stopTime != trip.getFirstStop() && stopTime != trip.getLastStop()) {
            viewHolder.binding.stopPaddingView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.binding.stopPaddingView.setVisibility(View.GONE);
        }

        // The selected stop is bolded. NORMAL is set explicitly because a recycled holder may
        // still carry BOLD from another stop.
        if (selectedStop != null && stopTime.getStop() != null && selectedStop.equals(stopTime.getStop().getStopId())) {
            viewHolder.binding.stopNameView.setTypeface(null, Typeface.BOLD);
        } else {
            viewHolder.binding.stopNameView.setTypeface(null, Typeface.NORMAL);
        }

        viewHolder.binding.absoluteTimeView.setText(TransitFormat.timeRangeSpan(viewHolder.binding.absoluteTimeView,
                new Date(stopTime.getArrivalTime()), new Date(stopTime.getDepartureTime()), isRealtime(stopTime), false));
        // Live times use the realtime color (the model carries no cancelled flag).
        if (isRealtime(stopTime)) {
            viewHolder.binding.absoluteTimeView.setTextColor(colors[2]); // realtime
        } else {
            viewHolder.binding.absoluteTimeView.setTextColor(colors[0]); // normal
        }

        // Finds the row's position by reference. A stop that is not in the trip leaves index at
        // -1, which counts as before the reference stop whenever currentIndex is zero or more.
        int index = -1;
        for (int i = 0; i < trip.getStopCount(); i++) {
            if (stopTime == trip.getStops()[i]) {
                index = i;
                break;
            }
        }
        // Times are milliseconds, as the Date constructor above shows. Earlier stops measure from
        // their departure to the reference stop's arrival, and later ones from the reference
        // departure to their own arrival. For example, a later stop arriving 720000 ms after the
        // reference stop departs gets 720000. The reference stop itself stays at zero, and the
        // difference is cast to int.
        int relativeTime = 0;
        if (index < currentIndex) {
            relativeTime = (int)(trip.getStops()[currentIndex].getArrivalTime() - stopTime.getDepartureTime());
        } else if (index > currentIndex) {
            relativeTime = (int)(stopTime.getArrivalTime() - trip.getStops()[currentIndex].getDepartureTime());
        }
        // Zero, whether for the reference stop or for equal times, shows empty text instead of a
        // zero value.
        if (relativeTime != 0) {
            viewHolder.binding.relativeTimeView.setText(TransitFormat.formatMinutesShort(relativeTime));
        } else {
            viewHolder.binding.relativeTimeView.setText("");
        }

        // While showRelatedStops is set, every bind of a row runs two database queries.
        if (showRelatedStops && stopTime.getStop() != null) {
            final Database db = App.getInstance().database;
            NativeStop[] relatedStops = db.getRelatedStopsImpl(db.handle, new int[]{stopTime.getStop().getNativeId()});
            // The array is one longer than the related stops, and the stop's own native id goes in
            // that last slot, so its routes are included too.
            int[] relatedIds = new int[relatedStops.length + 1];
            for (int i = 0; i < relatedStops.length; i++) {
                relatedIds[i] = relatedStops[i].getNativeId();
            }
            relatedIds[relatedIds.length - 1] = stopTime.getStop().getNativeId();

            NativeRoute[] routes = db.getRoutesForStopsImpl(db.handle, relatedIds, 0);
            if (routes.length > 0) {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Each name gets a label span over exactly its characters, followed by a plain
                // space. For routes 10 and 21 the text is "10 21 ", with spans over 0–2 and 3–5.
                for (NativeRoute route : routes) {
                    sb.append(route.getName());
                    sb.setSpan(new RouteLabelSpan(viewHolder.binding.routesView.getContext(), route),
                            sb.length() - route.getName().length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(" ");
                }
                viewHolder.binding.routesView.setText(sb);
                viewHolder.binding.routesView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.binding.routesView.setText("");
                viewHolder.binding.routesView.setVisibility(View.GONE);
            }
        } else {
            viewHolder.binding.routesView.setText("");
            viewHolder.binding.routesView.setVisibility(View.GONE);
        }

        // Stores the bound stop on the row view as well, so it can be read back from the view.
        viewHolder.binding.getRoot().setTag(stopTime);
    }

    /** Times the realtime API predicted: its steps flag a predicted arrival or departure. */
    static boolean isRealtime(RouteStop2 stopTime) {
        // True only for PathStep instances marked boarding or alighting. Any other RouteStop2 is
        // shown as scheduled.
        return stopTime instanceof PathStep && (((PathStep) stopTime).isBoarding() || ((PathStep) stopTime).isAlighting());
    }

    /**
     * Click handlers are attached only when a listener exists. They read stopTime, which
     * onBindItem replaces on every bind.
     */
    public static class StopViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        @NonNull public final RowTripStopTimeBinding binding;
        @Nullable public final Selectable listener;
        public RouteStop2 stopTime;

        public StopViewHolder(RowTripStopTimeBinding binding, @Nullable Selectable listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
            if (listener != null) {
                binding.getRoot().setOnClickListener(this);
                binding.getRoot().setOnLongClickListener(this);
            }
        }

        @Override public void onClick(View view) {
            // The listener must be a TripFragment for this cast. A stop without a stop record only
            // logs the click.
            Fragment fragment = (TripFragment) listener;
            AnalyticsManager.instance.logListItemClick("trip_stop");
            if (stopTime.getStop() != null) {
                Screen.StopDetail screen = new Screen.StopDetail(stopTime.getStop().getStopId(), Long.valueOf(stopTime.getArrivalTime()));
                MainActivity.switchTo(fragment.getActivity(), screen, null, false);
            }
        }

        @Override public boolean onLongClick(View view) {
            TripFragment fragment = (TripFragment) listener;
            AnalyticsManager.instance.logListItemLongClick("trip_stop");
            boolean handled = false;
            // Only a current trip without a type is handled. Its first path element is taken as
            // the route segment, and the direction is 1 when the route line is reversed and 0
            // otherwise.
            if (fragment.getCurrentTrip() != null && !fragment.getCurrentTrip().hasType()) {
                ColoredRouteSegment trip = (ColoredRouteSegment) fragment.getCurrentTrip().path.getElements()[0];
                if (stopTime.getStop() != null) {
                    Screen.ScheduleDetail screen = Screen.ScheduleDetail.Companion.forRoute(trip.getRoute().getNativeId(),
                            stopTime.getStop().getNativeId(), trip.getRouteLine().isReversed() ? 1 : 0, stopTime.getArrivalTime());
                    MainActivity.switchTo(fragment.getActivity(), screen, null, false);
                    handled = true;
                }
            }
            // Returns false when nothing was opened, so the long press is not consumed.
            return handled;
        }
    }
}
