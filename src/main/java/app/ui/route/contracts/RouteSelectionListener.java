/*
 * Callback contract with one method, invoked with the RouteFragment.LoadingItem that was selected.
 */
package app.ui.route.contracts;

import hu.torsalor.menetrend.ui.main.schedules.detail.RouteFragment;

public interface RouteSelectionListener {
    void onRouteSelected(RouteFragment.LoadingItem item);
}
