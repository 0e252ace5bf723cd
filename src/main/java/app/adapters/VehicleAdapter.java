/*
 * Shows vehicles as list rows. The title holds the route label and the vehicle label. The
 * description lists the license plate, the distance from the tracked location, the seconds since
 * the last update and a ranking score. Binding is handed to the holder, which keeps the bound
 * vehicle so a tap can open that vehicle's trip details.
 */
package app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.location.factory.LocationModule;
import app.main.listeners.Screen;
import app.planner.api.Clock;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.tour.span.RouteLabelSpan;
import transit.model.Vehicle;
import app.ui.binding.RowVehicleBinding;
import app.ui.listener.Collapsible;

import app.geo.GeoUtils;
import common.AppExtensionsKt;

import hu.torsalor.menetrend.ui.main.MainActivity;
import hu.torsalor.menetrend.ui.main.labs.NearbyFragment;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

public final class VehicleAdapter extends ItemBinder<Vehicle, ItemViewHolder> {
    public final Collapsible listener;

    public VehicleAdapter(@Nullable Collapsible listener) {
        this.listener = listener;
    }

    @Override public boolean isForItem(Object item) {
        return item instanceof Vehicle;
    }

    @Override public ItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        final RowVehicleBinding binding = RowVehicleBinding.inflate(inflater, parent, false);
        return new VehicleViewHolder(binding, listener);
    }

    @Override public void onBindItem(ItemViewHolder holder, Vehicle item, List<Object> payloads) {
        final VehicleViewHolder viewHolder = (VehicleViewHolder) holder;

        viewHolder.onBind(item);
    }

    public static final class VehicleViewHolder extends ItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public final RowVehicleBinding binding;

        public final Collapsible listener;
        public Vehicle item;

        public VehicleViewHolder(RowVehicleBinding binding, Collapsible listener) {
            super(binding.getRoot());

            this.binding = binding;
            this.listener = listener;

            if (listener != null) {
                binding.getRoot().setOnClickListener(this);
                binding.getRoot().setOnLongClickListener(this);
            }
        }

        public void onBind(Vehicle item) {
            this.item = item;

            SpannableStringBuilder nameSb = new SpannableStringBuilder();

            // With a route, the route name carries a label span, followed by " » " and the label
            // when one exists, then a space.
            if (item.getRoute() != null) {
                FrameLayout root = binding.getRoot();
                Context ctx = root.getContext();
                RouteLabelSpan span = new RouteLabelSpan(ctx, item.getRoute());

                int start = nameSb.length();
                nameSb.append(item.getRoute().getName());
                // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the name join the span,
                // but not text appended after it.
                nameSb.setSpan(span, start, nameSb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                if (item.getLabel() != null) {
                    nameSb.append(" \u00bb ");
                    nameSb.append(item.getLabel());
                }
                nameSb.append(" ");
            } else if (item.getLabel() != null) {
                String name = item.getTripId() != null ? String.valueOf(item.getTripId().toString()) : "null";
                nameSb.append(name);
            }

            TextView titleView = binding.titleView;
            titleView.setText(nameSb);

            String firstString = "";
            if (item.getLicensePlate() != null) {
                firstString = firstString + StringsKt.trim((CharSequence) item.getLicensePlate()).toString();
            }
            // Distance runs from the vehicle to the location tracker's current state and is
            // printed with a meter suffix.
            double distance = GeoUtils.distance(item.getLocation(), LocationModule.getTracker().getState());
            if (firstString.length() > 0) {
                firstString = firstString + ", ";
            }
            firstString = firstString + AppExtensionsKt.formatDistance(distance) + " m";
            if (firstString.length() > 0) {
                firstString = firstString + ", ";
            }
            // lastUpdateTime is scaled by 1000 to match Clock.now() in milliseconds, and the age
            // is rounded up to whole seconds. For example, now 1000500 and update 995 give 5500
            // ms, shown as 6 sec.
            int age = (int) Math.ceil((double) (Clock.now() - item.getLastUpdateTime() * 1000) / 1000.0d);
            firstString = firstString + age + " sec";
            if (firstString.length() > 0) {
                firstString = firstString + ", score: ";
            }
            // The score falls with distance and with staleness past 40 seconds. Any age up to 40
            // keeps the first factor at 1. Age 50 at 200 m gives 10/20 * 100/200 = 0.25.
            double score = 10.0d / Math.max(10.0d, age - 30.0d) * (100.0d / distance);
            // Printed with four decimals in the default locale, so the decimal separator follows
            // the device language.
            firstString = firstString + String.format(Locale.getDefault(), "%.4f", new Object[]{Double.valueOf(score)});
            TextView descriptionView = binding.descriptionView;
            descriptionView.setText(firstString);
        }

        @Override public void onClick(View view) {
            if (listener != null) {
                final Vehicle vehicle = item;
                // Throws if the row is tapped before it was ever bound. The listener must be a
                // NearbyFragment for the cast, and trip details open only when both the route and
                // the trip id are known.
                Objects.requireNonNull(vehicle);
                final Fragment fragment = (NearbyFragment) listener;
                if (vehicle.getRoute() != null && vehicle.getTripId() != null) {
                    Bundle args = new Bundle();
                    args.putInt("route_id", vehicle.getRoute().getNativeId());
                    args.putParcelable("trip_id", vehicle.getTripId());
                    Screen.TripDetail screen = Screen.TripDetail.Companion.ofTrip(vehicle.getTripId(), vehicle.getRoute().getNativeId());
                    MainActivity.switchTo(fragment.getActivity(), screen, null, false);
                }
            }
        }

        @Override public boolean onLongClick(View v) {
            if (listener != null) {
                Vehicle vehicle = item;
                Objects.requireNonNull(vehicle);
            }
            // Returns false in every case, so the long press is never consumed.
            return false;
        }
    }
}
