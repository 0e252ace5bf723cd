/*
 * Inflates or binds the row_route_cell layout, whose single route grid cell view fills both fields
 * of the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.schedules.list.widget.RouteGridCellView;

public final class RouteGridPairBinding {

    public final RouteGridCellView firstRouteCell;
    public final RouteGridCellView secondRouteCell;

    public RouteGridPairBinding(RouteGridCellView firstRouteCell, RouteGridCellView secondRouteCell) {
        this.firstRouteCell = firstRouteCell;
        this.secondRouteCell = secondRouteCell;
    }

    /**
     * Inflates without attaching and adds the view afterwards when asked, so the cast in bind
     * applies to the cell itself and never to the parent.
     */
    public static RouteGridPairBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.row_route_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    // The layout is a single cell view, which is both the root and the cell that shows the name.
    public static RouteGridPairBinding bind(View rootView) {
        // Both fields refer to the same object, so a change made through either one shows on the
        // other.
        return new RouteGridPairBinding((RouteGridCellView) rootView, (RouteGridCellView) rootView);
    }
}
