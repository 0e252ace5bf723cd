package app.ui.binding;

import hu.torsalor.menetrend.ui.main.schedules.list.widget.RouteGridCellView;

/**
 * Immutable pair of route grid cells.
 */
public final class RouteGridPairBinding {

    public final RouteGridCellView firstRouteCell;
    public final RouteGridCellView secondRouteCell;

    /**
     * Both cells share a type, so argument order decides which becomes firstRouteCell and which
     * secondRouteCell.
     */
    public RouteGridPairBinding(RouteGridCellView firstRouteCell, RouteGridCellView secondRouteCell) {
        this.firstRouteCell = firstRouteCell;
        this.secondRouteCell = secondRouteCell;
    }
}
