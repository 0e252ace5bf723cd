/*
 * Builds the rows of a route-stops dialog. Each RouteStop becomes a row showing the stop name, its
 * description and a reach-time range in minutes, and tapping a row sends the stop to a selection
 * listener and closes the dialog. The adapter resolves three theme text colors in createViewHolder
 * and stores them in colors, which every RouteStopHolder reads through the enclosing instance in
 * bindItem. That is why RouteStopHolder is an inner class and can only be created by an adapter
 * instance. Row coloring also reads the location tracker from LocationModule at bind time.
 */
package app.adapters;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.CurrentLocation;
import app.location.factory.LocationModule;
import transit.model.StopPlace;
import app.text.format.TransitFormat;
import app.ui.binding.RowRouteStopBinding;
import ui.common.ColorUtils;
import app.ui.route.dialogs.RouteStopsDialogHolder;
import util.app.extensions.TransitExtensionsKt;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.schedules.detail.dialog.RouteStopsDialogFragment;

import java.util.List;

import transit.model.views.RouteStop;

public final class RouteStopAdapter extends ItemBinder {
    public final RouteStopsDialogHolder listener;

    /**
     * Theme colors at index 0 (textColorMain), 1 (textColorSecondary) and 2 (textColorNearby). The
     * array is null until the first holder is created.
     */
    public int[] colors;

    public RouteStopAdapter(RouteStopsDialogHolder listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForItem(Object item) {
        return item instanceof RouteStop;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The colors are resolved from the first parent's context only while colors is null. Each
        // getColor falls back to the given ARGB literal when the attribute yields no color.
        if (colors == null) {
            TypedArray typedArray = parent.getContext().obtainStyledAttributes(null, new int[]{
                    R.attr.textColorMain,
                    R.attr.textColorSecondary,
                    R.attr.textColorNearby
            }, 0, 0);
            colors = new int[]{
                    typedArray.getColor(0, 0xff999999),
                    typedArray.getColor(1, 0xff999999),
                    typedArray.getColor(2, 0xff6666cc)
            };
            // The TypedArray must be recycled once read; the values are copied into the int array
            // first because it cannot be read after recycling.
            typedArray.recycle();
        }
        return new RouteStopHolder(RowRouteStopBinding.inflate(inflater, parent, false), listener);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        ((RouteStopHolder) holder).bindItem((RouteStop) item);
    }

    public final class RouteStopHolder extends ItemViewHolder implements View.OnClickListener {
        public final RouteStopsDialogHolder listener;
        public RouteStop stop;

        public final RowRouteStopBinding binding;

        public RouteStopHolder(RowRouteStopBinding binding, RouteStopsDialogHolder listener) {
            super(binding.rootLayout);
            this.binding = binding;
            this.listener = listener;
            // The click handler is attached only with a non-null listener, because onClick reads
            // listener.dialogFragment without a null check.
            if (listener != null) {
                binding.rootLayout.setOnClickListener(this);
            }
        }

        void bindItem(RouteStop item) {
            this.stop = item;
            CurrentLocation location = LocationModule.getTracker().getState();
            // Relies on colors being set in createViewHolder, which always runs before any holder exists.
            int textColor = RouteStopAdapter.this.colors[0];
            // Stops close to the current location get the "nearby" color.
            if (LocationModule.getTracker().getLocation() != null && TransitExtensionsKt.distanceBetween(location, item.getStop()) <= 500.0) {
                // The distance is computed only when the tracker has a location. Otherwise the
                // main color from index 0 stays.
                textColor = RouteStopAdapter.this.colors[2];
            }
            if (item.isFlagged()) {
                // Whichever color was chosen, nearby or main, is passed through applyTranslucency
                // for flagged stops.
                textColor = ColorUtils.applyTranslucency(textColor, true);
            }
            RowRouteStopBinding rowRouteStopBinding = this.binding;
            TextView nameView = rowRouteStopBinding.nameView;
            nameView.setText(item.getStop().getName());
            this.binding.nameView.setTextColor(textColor);
            TextView descriptionView = this.binding.descriptionView;
            descriptionView.setText(item.getStop().getDescription());
            // The secondary color gets applyTranslucency with the stop's own flag, so the
            // description is adjusted only for flagged stops.
            this.binding.descriptionView.setTextColor(ColorUtils.applyTranslucency(RouteStopAdapter.this.colors[1], item.isFlagged()));
            TextView timeView = this.binding.timeView;
                        int minOffset = item.getMinReachTime();
            int maxOffset = item.getMaxReachTime();
            // "-" stays as the text when the minimum reach time exceeds the maximum.
            String str = "-";
            if (minOffset <= maxOffset) {
                // A range counts as past only when it starts before now and ends at or before now.
                // Both ends are shown as absolute minute values, rounded half up by Math.round.
                boolean isPast = minOffset < 0 && maxOffset <= 0;
                // Offsets are in seconds; they are shown as whole minutes.
                double tmp = (double) minOffset;
                int ps = (int) Math.round(Math.abs(tmp / 60.0));
                double tmp2 = (double) maxOffset;
                int pe = (int) Math.round(Math.abs(tmp2 / 60.0));
                // For example, min -150 and max -30 give ps 3 (2.5 rounded) and pe 1 (0.5
                // rounded), so the text is "-1-3" plus the minute suffix. Min 60 and max 300 give
                // "1-5". Min -90 and max 120 is not past, and both ends round to 2, giving "2".
                // Ends that round to the same number collapse to one value.
                if (isPast) {
                    if (ps == pe) {
                        str = "-" + ps;
                        str = str + TransitFormat.minutesShortText;
                    } else {
                        str = "-" + pe + "-" + ps;
                        str = str + TransitFormat.minutesShortText;
                    }
                } else if (ps == pe) {
                    str = ps + TransitFormat.minutesShortText;
                } else {
                    str = ps + "-" + pe;
                    str = str + TransitFormat.minutesShortText;
                }
            }
            timeView.setText(str);
        }

        @Override
        public void onClick(View view) {
            RouteStopsDialogHolder routeStopsDialogHolder = this.listener;
            RouteStop routeStop = this.stop;
            // The listener only carries the dialog fragment. The real selection target is looked
            // up on every click rather than stored.
            RouteStopsDialogFragment routeStopsDialogFragment = routeStopsDialogHolder.dialogFragment;
            StopPlace stop = routeStop.getStop();
            RouteStopsDialogFragment.StopSelectionListener stopSelectionListener = null;
            // Deliver the selection to the first candidate that implements the listener.
            Object obj = routeStopsDialogFragment.getTargetFragment();
            // Candidates are tried in order target fragment, then parent fragment, then activity; the first one that implements
            // StopSelectionListener receives the stop.
            if (!(obj instanceof RouteStopsDialogFragment.StopSelectionListener) && !((obj = routeStopsDialogFragment.getParentFragment()) instanceof RouteStopsDialogFragment.StopSelectionListener) && !((obj = routeStopsDialogFragment.getActivity()) instanceof RouteStopsDialogFragment.StopSelectionListener)) {
                // This is reached only when none of the three candidates implements the interface,
                // so obj is cleared. When one does, the short-circuit leaves obj pointing at it.
                obj = null;
            }
            if (obj != null) {
                stopSelectionListener = (RouteStopsDialogFragment.StopSelectionListener) obj;
            }
            if (stopSelectionListener != null) {
                stopSelectionListener.onStopSelected(stop);
            }
            // The dialog is dismissed after every tap, whether or not a listener received the
            // stop.
            routeStopsDialogFragment.dismiss();
        }
    }
}
