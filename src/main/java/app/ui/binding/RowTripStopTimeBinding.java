/*
 * Connects row_trip_stop_time to fields: inflate creates the row and bind casts its root to
 * RelativeLayout, then finds the two time views, routes, stop name and padding view by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Holds a stop row of a trip: its times, stop name, routes and the padding shown before it.
 */
public final class RowTripStopTimeBinding {

    public final RelativeLayout rootLayout;
    public final TextView absoluteTimeView;
    public final TextView relativeTimeView;
    public final TextView routesView;
    public final TextView stopNameView;
    /**
     * Kept as plain View, so the layout may use any view type for stopPaddingView and bind needs
     * no cast for it.
     */
    public final View stopPaddingView;

    public RowTripStopTimeBinding(RelativeLayout rootLayout, TextView absoluteTimeView, TextView relativeTimeView,
            TextView routesView, TextView stopNameView, View stopPaddingView) {
        this.rootLayout = rootLayout;
        this.absoluteTimeView = absoluteTimeView;
        this.relativeTimeView = relativeTimeView;
        this.routesView = routesView;
        this.stopNameView = stopNameView;
        this.stopPaddingView = stopPaddingView;
    }

    /**
     * Returns rootLayout, the root passed to bind.
     */
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static RowTripStopTimeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the parent's layout params apply to the root; addView below does
        // the attaching, needing a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.row_trip_stop_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowTripStopTimeBinding bind(View rootView) {
        return new RowTripStopTimeBinding((RelativeLayout) rootView,
                (TextView) rootView.findViewById(R.id.absoluteTimeView), (TextView) rootView.findViewById(R.id.relativeTimeView),
                (TextView) rootView.findViewById(R.id.routesView), (TextView) rootView.findViewById(R.id.stopNameView),
                rootView.findViewById(R.id.stopPaddingView));
    }
}
