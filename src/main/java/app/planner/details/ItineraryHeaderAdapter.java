/*
 * Binds a SimpleItinerary to a header row. isForItem claims only SimpleItinerary items,
 * createViewHolder inflates the row binding and wraps it in a HeaderViewHolder, and onBindItem
 * writes one summary line into that row's text view. The summary always holds the formatted
 * duration and total distance. A third value, the walked distance, is added only in the mixed
 * walking and biking case.
 */
package app.planner.details;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.text.format.TransitFormat;
import app.ui.binding.RowWalkbikeDetailHeaderBinding;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItinerary;

import java.util.List;

public final class ItineraryHeaderAdapter extends ItemBinder {
    @Override
    public boolean isForItem(Object item) {
        return item instanceof SimpleItinerary;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RowWalkbikeDetailHeaderBinding binding = RowWalkbikeDetailHeaderBinding.inflate(inflater, parent, false);
        return new HeaderViewHolder(binding);
    }

    @Override
    public void onBindItem(ItemViewHolder holder, Object item, List payloads) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        SimpleItinerary itinerary = (SimpleItinerary) item;
        // The duration field is scaled by 1000 before formatting, so 600 becomes 600000.
        String duration = TransitFormat.formatMinutes(itinerary.duration * 1000);
        String distance = TransitFormat.formatDistance(itinerary.distance);
        // the walked distance is only shown when the trip is partly biked
        String distanceWalked = itinerary.distanceBiked > 0 && itinerary.distanceWalked > 0 ? TransitFormat.formatDistance(itinerary.distanceWalked) : null;
        // Biked 3000 and walked 400 selects the three-argument with-walk format. Walked 0, or
        // biked 0, leaves distanceWalked null and selects the two-argument format.
        if (distanceWalked != null) {
            TextView textView = headerHolder.binding.textView;
            TextView textView2 = headerHolder.binding.textView;
            textView.setText(textView2.getContext().getString(R.string.walkbike_summary_fmt_with_walk, duration, distance, distanceWalked));
        } else {
            TextView textView3 = headerHolder.binding.textView;
            TextView textView4 = headerHolder.binding.textView;
            textView3.setText(textView4.getContext().getString(R.string.walkbike_summary_fmt_without_walk, duration, distance));
        }
    }

    /**
     * Keeps the inflated binding so onBindItem can reach its textView; the binding's root view
     * goes to the ItemViewHolder superclass.
     */
    public static final class HeaderViewHolder extends ItemViewHolder {
        public final RowWalkbikeDetailHeaderBinding binding;

        public HeaderViewHolder(RowWalkbikeDetailHeaderBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
