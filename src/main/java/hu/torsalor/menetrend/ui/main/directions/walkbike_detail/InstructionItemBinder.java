/*
 * Renders one turn-by-turn step of a walking or cycling leg, and lets a tap focus the map on that
 * step. The adapter routes each LegStepPair to this binder. The holder maps the step's icon name
 * to a drawable tinted by leg mode, and builds a notes line from the distance to the next step and
 * any warning. A tap pans and zooms the map to the step, opens an info window with its text and
 * moves the bottom sheet. All of this goes through the listener, which the click path treats as
 * the detail fragment.
 */
package hu.torsalor.menetrend.ui.main.directions.walkbike_detail;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.text.format.TransitFormat;
import app.analytics.AnalyticsManager;
import app.planner.details.LegStepPair;
import app.planner.details.RowMarker;
import app.map.infowindow.InfoWindowManager;
import app.tour.span.DrawableSpan;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.transitx.simple_trip_plans.model.SimpleItineraryStep;
import hu.torsalor.menetrend.ui.common.behavior.ThreePhaseBottomSheetBehavior;

import java.util.List;

import android.content.res.ColorStateList;
import androidx.core.widget.ImageViewCompat;

import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;


public final class InstructionItemBinder extends ItemBinder {

    /**
     * Passed to every holder. When it is null, rows get no click handler.
     */
    public final RowMarker listener;

    public InstructionItemBinder(RowMarker listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public ItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.row_walkbike_detail_step, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public boolean isForItem(@NonNull Object item) {
        return item instanceof LegStepPair;
    }

    @Override
    public void onBindItem(@NonNull ItemViewHolder holder, @NonNull Object item, @NonNull List payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;

        LegStepPair instruction = (LegStepPair) item;
        viewHolder.bind(instruction);
    }

    public static final class ViewHolder extends ItemViewHolder implements View.OnClickListener {

        public final RowMarker listener;

        /**
         * Set by bind and read by onClick, so a click acts on the step last bound to this recycled
         * row.
         */
        public LegStepPair instruction;

        @BindView(R.id.icon)
        public ImageView iconView;

        @BindView(R.id.instruction_text)
        public TextView textView;

        @BindView(R.id.notes_text)
        public TextView notesTextView;

        public ViewHolder(@NonNull View itemView, @Nullable RowMarker listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

            // Without a listener the row is not clickable at all.
            if (listener != null) {
                itemView.setOnClickListener(this);
            }
        }

        /**
         * Each bind sets every view, including the notes visibility, since the holder may still
         * carry state from a previous step.
         */
        void bind(@NonNull LegStepPair instruction) {

            this.instruction = instruction;

            textView.setText(instruction.step.instructionText);

            int iconRes;

            // A null icon name is treated as CONTINUE. Names not listed below also fall back to
            // the continue drawable, and the hard turns reuse the plain left and right drawables.
            String icon = instruction.step.instructionIcon != null
                          ? instruction.step.instructionIcon : "CONTINUE";
            switch (icon) {
                case "DEPART":
                    iconRes = R.drawable.ic_walkbike_depart_black_24dp; break;
                case "CONTINUE":
                    iconRes = R.drawable.ic_walkbike_continue_black_24dp; break;
                case "LEFT":
                    iconRes = R.drawable.ic_walkbike_left_black_24dp; break;
                case "HARD_LEFT":
                    iconRes = R.drawable.ic_walkbike_left_black_24dp; break;
                case "SLIGHTLY_LEFT":
                    iconRes = R.drawable.ic_walkbike_slight_left_black_24dp; break;
                case "RIGHT":
                    iconRes = R.drawable.ic_walkbike_right_black_24dp; break;
                case "HARD_RIGHT":
                    iconRes = R.drawable.ic_walkbike_right_black_24dp; break;
                case "SLIGHTLY_RIGHT":
                    iconRes = R.drawable.ic_walkbike_slight_right_black_24dp; break;
                case "UTURN_LEFT":
                    iconRes = R.drawable.ic_walkbike_u_turn_left_black_24dp; break;
                case "UTURN_RIGHT":
                    iconRes = R.drawable.ic_walkbike_u_turn_right_black_24dp; break;
                case "CIRCLE_CLOCKWISE":
                    iconRes = R.drawable.ic_walkbike_circle_clockwise_black_24dp; break;
                case "CIRCLE_COUNTERCLOCKWISE":
                    iconRes = R.drawable.ic_walkbike_circle_counterclockwise_black_24dp; break;
                case "ELEVATOR":
                    iconRes = R.drawable.ic_walkbike_elevator_black_24dp; break;
                case "ARRIVE":
                    iconRes = R.drawable.ic_walkbike_arrive_black_24dp; break;
                default:
                    iconRes = R.drawable.ic_walkbike_continue_black_24dp;
            }

            iconView.setImageResource(iconRes);

            // Tint is chosen per leg, so every step of a bike leg uses the bike color and every
            // step of a walk leg uses the walk color.
            int iconColor = ContextCompat.getColor(iconView.getContext(), instruction.leg.isBike()
                                                    ? R.color.walkbike_bike_color
                                                    : R.color.walkbike_walk_color);
            ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(iconColor));

            // itemType2 holds for every step except ARRIVE, including a null icon name, and adds
            // the distance part. itemType3 adds the warning part.
            boolean itemType2 = !"ARRIVE".equals(instruction.step.instructionIcon);
            boolean itemType3 = instruction.step.warningText != null;

            if (itemType2 || itemType3) {

                SpannableStringBuilder builder = new SpannableStringBuilder();

                if (itemType2) {

                    // Two spaces: the span below replaces the first with the mode icon, and the
                    // second is the gap before the distance.
                    builder.append("  ");

                    int drawableRes = instruction.leg.isBike() ? R.drawable.ic_bike_black_12dp : R.drawable.ic_walk_black_12dp;
                    builder.setSpan(
                            new DrawableSpan(notesTextView.getContext(), drawableRes, true),
                            0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    String upcomingDistanceStr = TransitFormat.formatDistance(instruction.step.upcomingDistance);
                    builder.append(upcomingDistanceStr);
                }

                // Four spaces separate the two parts when both are present.
                if (itemType2 && itemType3) {
                    builder.append("    ");
                }

                if (itemType3) {

                    // Example: with distance "120 m" the builder is "  120 m" (length 7), plus
                    // four spaces (11), plus these two (13). The alert icon therefore spans 11 to
                    // 12, and the space at 12 separates it from the warning text.
                    builder.append("  ");

                    builder.setSpan(
                            new DrawableSpan(notesTextView.getContext(), R.drawable.ic_alert_black_12dp, true),
                            builder.length() - 2, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    builder.append(instruction.step.warningText);
                }

                notesTextView.setText(builder);
                notesTextView.setVisibility(View.VISIBLE);

            } else {
                // Hidden for an ARRIVE step with no warning. The old text is left in place since
                // it is not shown.
                notesTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(@NonNull View v) {
            if (listener != null) {
                // The listener must be a WalkBikeDetailFragment; any other RowMarker throws
                // ClassCastException here.
                WalkBikeDetailFragment fragment = (WalkBikeDetailFragment) listener;
                AnalyticsManager.instance.logListItemClick("itinerary_instruction");
                MapboxMap mapController = fragment.mapboxMap;
                // Without a map, nothing happens beyond the analytics log.
                if (mapController != null) {
                    // Zoom in when the map is far out, but never past 19
                    double zoom = mapController.getCameraPosition().zoom;
                    // Example: zoom 12 becomes 17, zoom 16 stays 16, and zoom 20 is capped to 19.
                    if (zoom < 15.5) {
                        zoom = 17.0;
                    }
                    double targetZoom = zoom > 19.0 ? 19.0 : zoom;
                    SimpleItineraryStep step = instruction.step;
                    fragment.mapFragment.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(new LatLng(step.latitude, step.longitude), targetZoom));
                    InfoWindowManager infoWindowManager = fragment.mapFragment.infoWindowHandler;
                    if (infoWindowManager != null) {
                        SimpleItineraryStep infoStep = instruction.step;
                        // Point.fromLngLat takes longitude first, the reverse of the LatLng order
                        // used for the camera.
                        infoWindowManager.showTitleAndSnippet(Point.fromLngLat(infoStep.longitude, infoStep.latitude),
                                instruction.step.instructionText, null);
                    }
                    ThreePhaseBottomSheetBehavior bottomSheetBehavior = fragment.bottomSheet;
                    if (bottomSheetBehavior != null) {
                        // The list is scrolled to the top only when a bottom sheet exists.
                        bottomSheetBehavior.setState(6);
                        fragment.recyclerView.scrollToPosition(0);
                    }
                }
            }
        }

    }

}
