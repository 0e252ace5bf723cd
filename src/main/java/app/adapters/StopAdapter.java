/*
 * Shows StopPlace items as rows with the stop name, an optional description, styled route labels,
 * and a distance and compass direction measured from fixed reference values. The adapter hands its
 * listener, both base locations and the orientation to every holder it creates, so all rows
 * measure from the same objects given at construction. onBindItem does a full bind unless a
 * payload names a location or direction update. In that case it only reruns updateDistance and/or
 * updateDirection on the stop already stored in the holder. Taps and long presses report that
 * stored stop to the ChangeListener, which is wired only when one is given.
 */
package app.adapters;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.format.TransitFormat;
import app.geo.GeoUtils;
import app.model.Accuracy;
import transit.model.AlertRoute;
import transit.model.StopPlace;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.tour.span.RouteLabelSpan;
import app.ui.binding.RowStopBinding;
import app.ui.listener.ChangeListener;

import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import transit.model.Location;

public final class StopAdapter extends ItemBinder {
    /**
     * Origin for the distance text; when GeoUtils judges it invalid, the distance view is hidden.
     */
    public final Location baseLocation;
    /**
     * Origin for the bearing that turns the compass arrow, kept separate from the distance origin.
     */
    public final Location baseLocationForOrientation;
    /**
     * Heading read by updateDirection; without a value the arrow is hidden.
     */
    public final Accuracy baseOrientation;
    /**
     * May be null; holders then attach no tap or long-press listener.
     */
    public final ChangeListener listener;

    public StopAdapter(ChangeListener changeListener, Location location, Location location2, Accuracy accuracy) {
        Intrinsics.checkNotNullParameter(location, "baseLocation");
        Intrinsics.checkNotNullParameter(location2, "baseLocationForOrientation");
        Intrinsics.checkNotNullParameter(accuracy, "baseOrientation");
        this.listener = changeListener;
        this.baseLocation = location;
        this.baseLocationForOrientation = location2;
        this.baseOrientation = accuracy;
    }

    @Override
    public boolean isForItem(Object obj) {
        return obj instanceof StopPlace;
    }

    @Override
    public ItemViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        RowStopBinding inflate = RowStopBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "RowStopBinding.inflate(inflater, parent, false)");
        return new StopHolder(inflate, this.listener, this.baseLocation, this.baseLocationForOrientation, this.baseOrientation);
    }

    @Override
    public void onBindItem(ItemViewHolder itemViewHolder, Object obj, List list) {
        StopHolder stopHolder = (StopHolder) itemViewHolder;
        StopPlace stopPlace = (StopPlace) obj;
        Intrinsics.checkNotNullParameter(stopHolder, "holder");
        Intrinsics.checkNotNullParameter(stopPlace, "item");
        Intrinsics.checkNotNullParameter(list, "payloads");
        // A location payload wins if both are present. Neither payload branch touches
        // stopHolder.stop, so both rely on an earlier full bind having stored it. Any other
        // payload, or an empty list, falls through to the full bind.
        if (list.contains("PAYLOAD_UPDATE_LOCATION")) {
            // A new location changes both the distance and the direction
            stopHolder.updateDistance();
            stopHolder.updateDirection();
        } else if (list.contains("PAYLOAD_UPDATE_DIRECTION")) {
            stopHolder.updateDirection();
        } else {
            Intrinsics.checkNotNullParameter(stopPlace, "item");
            // Stored for the tap handlers and for the distance and direction updates, which all
            // read it instead of taking the item.
            stopHolder.stop = stopPlace;
            TextView textView = stopHolder.binding.nameView;
            Intrinsics.checkNotNullExpressionValue(textView, "binding.nameView");
            TextView textView2 = stopHolder.binding.nameView;
            Intrinsics.checkNotNullExpressionValue(textView2, "binding.nameView");
            textView2.getContext();
            textView.setText(TransitFormat.formatStationName(stopPlace));
            String description = stopPlace.getDescription();
            // An empty description hides the view with GONE (8), and a non-empty one shows it with
            // VISIBLE (0); a null description would throw on length().
            int length = description.length();
            // Starts true and is cleared only when the routes array is empty.
            boolean hasRoutes = true;
            if (length > 0) {
                TextView textView3 = stopHolder.binding.descriptionView;
                Intrinsics.checkNotNullExpressionValue(textView3, "binding.descriptionView");
                textView3.setText(description);
                TextView textView4 = stopHolder.binding.descriptionView;
                Intrinsics.checkNotNullExpressionValue(textView4, "binding.descriptionView");
                textView4.setVisibility(0);
            } else {
                TextView textView5 = stopHolder.binding.descriptionView;
                Intrinsics.checkNotNullExpressionValue(textView5, "binding.descriptionView");
                textView5.setVisibility(8);
            }
            if (stopPlace.getRoutes().length == 0) {
                hasRoutes = false;
            }
            if (hasRoutes) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                for (AlertRoute alertRoute : stopPlace.getRoutes()) {
                    TextView textView6 = stopHolder.binding.routesView;
                    Intrinsics.checkNotNullExpressionValue(textView6, "binding.routesView");
                    Context context3 = textView6.getContext();
                    Intrinsics.checkNotNullExpressionValue(context3, "binding.routesView.context");
                    RouteLabelSpan routeLabelSpan = new RouteLabelSpan(context3, alertRoute);
                    // Each short name gets its own RouteLabelSpan over exactly its characters,
                    // followed by an unspanned space. For routes "1" and "2A" the text is "1 2A ",
                    // with spans over 0–1 and 2–4.
                    int length2 = spannableStringBuilder.length();
                    spannableStringBuilder.append(alertRoute.getShortName());
                    // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so text inserted at a label's start
                    // would join its span but text at its end would not.
                    spannableStringBuilder.setSpan(routeLabelSpan, length2, spannableStringBuilder.length(), 17);
                    spannableStringBuilder.append(" ");
                }
                TextView textView7 = stopHolder.binding.routesView;
                Intrinsics.checkNotNullExpressionValue(textView7, "binding.routesView");
                textView7.setText(spannableStringBuilder);
                TextView textView8 = stopHolder.binding.routesView;
                Intrinsics.checkNotNullExpressionValue(textView8, "binding.routesView");
                textView8.setVisibility(0);
            } else {
                TextView textView9 = stopHolder.binding.routesView;
                Intrinsics.checkNotNullExpressionValue(textView9, "binding.routesView");
                // Cleared as well as hidden, so a recycled row keeps no labels from an earlier
                // stop.
                textView9.setText("");
                TextView textView10 = stopHolder.binding.routesView;
                Intrinsics.checkNotNullExpressionValue(textView10, "binding.routesView");
                textView10.setVisibility(8);
            }
            // The full bind ends by computing distance and direction for the newly stored stop.
            stopHolder.updateDistance();
            stopHolder.updateDirection();
        }
    }

    /**
     * Holds the same references the adapter was given, plus the last bound stop, which stays null
     * until the first full bind.
     */
    public static final class StopHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final RowStopBinding binding;
        public final Location baseLocation;
        public final Location baseLocationForOrientation;
        public final Accuracy baseOrientation;
        public final ChangeListener listener;
        public StopPlace stop;

        public StopHolder(RowStopBinding rowStopBinding, ChangeListener changeListener, Location location, Location location2, Accuracy accuracy) {
            super(rowStopBinding.getRoot());
            Intrinsics.checkNotNullParameter(rowStopBinding, "binding");
            Intrinsics.checkNotNullParameter(location, "baseLocation");
            Intrinsics.checkNotNullParameter(location2, "baseLocationForOrientation");
            Intrinsics.checkNotNullParameter(accuracy, "baseOrientation");
            RelativeLayout relativeLayout = rowStopBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.root");
            this.binding = rowStopBinding;
            this.listener = changeListener;
            this.baseLocation = location;
            this.baseLocationForOrientation = location2;
            this.baseOrientation = accuracy;
            if (this.listener != null) {
                rowStopBinding.getRoot().setOnClickListener(this);
                rowStopBinding.getRoot().setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            ChangeListener changeListener = this.listener;
            if (changeListener == null) {
                return;
            }
            StopPlace stopPlace = this.stop;
            // Throws if tapped before a full bind has set stop.
            Intrinsics.checkNotNull(stopPlace);
            // Taps report the stored stop through onItemAdded; long presses use onItemRemoved
            // instead.
            changeListener.onItemAdded(stopPlace);
        }

        @Override
        public boolean onLongClick(View view) {
            Intrinsics.checkNotNullParameter(view, "v");
            ChangeListener changeListener = this.listener;
            if (changeListener == null) {
                return false;
            }
            StopPlace stopPlace = this.stop;
            Intrinsics.checkNotNull(stopPlace);
            // The listener's boolean becomes the long-click result, telling Android whether the
            // press was consumed.
            return changeListener.onItemRemoved(stopPlace);
        }

        /**
         * Hidden unless the orientation location is valid and an orientation value exists. The
         * angle is orientation less bearing, as CompassView turns its arrow by minus the angle.
         */
        public final void updateDirection() {
            View view;
            int i;
            if (!GeoUtils.isValid(this.baseLocationForOrientation) || !this.baseOrientation.hasValue()) {
                view = this.binding.directionView;
                Intrinsics.checkNotNullExpressionValue(view, "binding.directionView");
                i = 8;
            } else {
                CompassView compassView = this.binding.directionView;
                // Bearing runs from the orientation location to the stored stop. For example, a
                // heading of 90 and a bearing of 30 give an angle of 60. The difference is not
                // normalised: a heading of 10 with a bearing of 350 gives -340.
                double d0 = GeoUtils.bearing(this.baseLocationForOrientation, this.stop);
                double d = (double) this.baseOrientation.value;
                Double.isNaN(d);
                compassView.setAngle(d - d0);
                view = this.binding.directionView;
                Intrinsics.checkNotNullExpressionValue(view, "binding.directionView");
                i = 0;
            }
            // Applies the chosen state with a single call, where 8 is View.GONE and 0 is
            // View.VISIBLE.
            view.setVisibility(i);
        }

        public final void updateDistance() {
            TextView textView;
            int i;
            // Only baseLocation is checked here; when it is invalid the view is hidden and its old
            // text is left in place.
            if (!GeoUtils.isValid(this.baseLocation)) {
                textView = this.binding.distanceView;
                Intrinsics.checkNotNullExpressionValue(textView, "binding.distanceView");
                i = 8;
            } else {
                textView = this.binding.distanceView;
                Intrinsics.checkNotNullExpressionValue(textView, "binding.distanceView");
                // formatDistance receives GeoUtils.distance from the base location to the stored
                // stop, the same formatter used for walking distances on path rows.
                textView.setText(TransitFormat.formatDistance(GeoUtils.distance(this.baseLocation, this.stop)));
                i = 0;
            }
            textView.setVisibility(i);
        }
    }
}
