/*
 * Handles the two-choice dialog for a saved place: the first choice makes the place the route's
 * source and searches again, and the second hands it to the fragment as the destination.
 */
package app.planner.master;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.analytics.AnalyticsManager;

import hu.torsalor.menetrend.ui.main.directions.master.RoutePlannerFragment;

import transit.model.Place;

public final class HistoryClickListener implements DialogInterface.OnClickListener {

    public final Place place;
    public final RoutePlannerFragment fragment;

    public HistoryClickListener(@NonNull RoutePlannerFragment fragment, @NonNull Place place) {
        this.fragment = fragment;
        this.place = place;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RoutePlannerFragment fragment = this.fragment;
        Place place = this.place;
        // Any other button index is ignored.
        switch (which) {
            case 0:
                AnalyticsManager.instance.logDialogClick("search_history_source");
                RoutePlannerState state = fragment.state;
                // The source is written to the state directly, so the header button and the route
                // request are refreshed by hand right after.
                state.setSource(place);
                fragment.headerViewHolder.updateSourceButton();
                fragment.requestRoutes();
                break;
            case 1:
                AnalyticsManager.instance.logDialogClick("search_history_destination");
                fragment.setDestination(place);
                break;
        }
    }
}
