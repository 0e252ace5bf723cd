/*
 * Shows each route as a grid cell holding its short name in the route's text and background
 * colours. Items of type AlertRoute are claimed, and binding keeps the route on its holder and
 * paints the cell view. Taps and long taps are sent to the fragment that lists routes. The
 * Expandable listener is cast to RoutesListFragment on each tap, so when a listener is given it
 * must be that fragment type.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import transit.model.AlertRoute;
import app.recycler.adapter.ItemBinder;
import app.recycler.adapter.ItemViewHolder;
import app.ui.binding.RouteGridPairBinding;
import ui.common.ColorUtils;
import app.ui.listener.Expandable;

import hu.torsalor.menetrend.ui.main.schedules.list.RoutesListFragment;
import hu.torsalor.menetrend.ui.main.schedules.list.widget.RouteGridCellView;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RouteCellAdapter extends ItemBinder {
    public final Expandable listener;

    @Override
    public ItemViewHolder createViewHolder(@NotNull LayoutInflater inflater, @NotNull ViewGroup parent) {
        RouteGridPairBinding binding = RouteGridPairBinding.inflate(inflater, parent, false);
        return new RouteCellHolder(binding, listener);
    }

    @Override
    public boolean isForItem(@NotNull Object item) {
        return item instanceof AlertRoute;
    }

    @Override
    public void onBindItem(@NotNull ItemViewHolder holder, @NotNull Object item,
            @NotNull List payloads) {
        RouteCellHolder routeCellHolder = (RouteCellHolder) holder;
        AlertRoute route = (AlertRoute) item;

        // Kept for the click handlers, and overwritten each time the holder is reused.
        routeCellHolder.route = route;
        // The painted cell is secondRouteCell, while clicks are registered on firstRouteCell, the
        // holder's root.
        RouteGridCellView cellView = routeCellHolder.binding.secondRouteCell;

        // Asks for the route colour at alpha 255, the top of the 0–255 range, so the colour is
        // fully opaque.
        int color = ColorUtils.routeColorWithAlpha(route, 255);

        cellView.setText(route.getShortName(), route.getTextColor(), color);
    }

    public RouteCellAdapter(@Nullable Expandable listener) {
        this.listener = listener;
    }

    public static final class RouteCellHolder extends ItemViewHolder implements View.OnClickListener,
            View.OnLongClickListener {
        public final Expandable listener;

        public final RouteGridPairBinding binding;

        public AlertRoute route;

        public RouteCellHolder(@NotNull RouteGridPairBinding binding, @Nullable Expandable listener) {
            super(binding.firstRouteCell);
            this.binding = binding;
            this.listener = listener;
            // Without a listener no handlers are attached and the cell ignores taps.
            if (this.listener != null) {
                this.binding.firstRouteCell.setOnClickListener(this);
                this.binding.firstRouteCell.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(@NotNull View view) {
            Expandable expandable = this.listener;
            if (expandable != null) {
                AlertRoute alertRoute = this.route;
                // Throws NullPointerException when the cell is tapped before a route is bound.
                Objects.requireNonNull(alertRoute);
                ((RoutesListFragment) expandable).onRouteClick(alertRoute);
            }
        }

        @Override
        public boolean onLongClick(@NotNull View view) {
            Expandable expandable = this.listener;
            if (expandable != null) {
                AlertRoute alertRoute = this.route;
                Objects.requireNonNull(alertRoute);
                ((RoutesListFragment) expandable).onRouteLongClick(alertRoute);
                // While a listener exists, long taps are always reported as consumed.
                return true;
            }
            return false;
        }
    }
}
