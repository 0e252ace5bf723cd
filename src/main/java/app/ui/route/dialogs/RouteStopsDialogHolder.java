/*
 * Holds a single RouteStopsDialogFragment reference in a final field, set once by the constructor
 * and never reassigned.
 */
package app.ui.route.dialogs;

import hu.torsalor.menetrend.ui.main.schedules.detail.dialog.RouteStopsDialogFragment;

public final class RouteStopsDialogHolder {
    public final RouteStopsDialogFragment dialogFragment;

    public RouteStopsDialogHolder(RouteStopsDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }
}
