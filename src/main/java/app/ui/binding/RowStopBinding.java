/*
 * Binds a stop row: inflate creates row_stop, casts its root to RelativeLayout and looks up the
 * five child views, including the CompassView, in one constructor call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView;

/**
 * Views of one stop row (layout row_stop): name, description, route labels, distance and the
 * compass arrow towards the stop.
 */
public final class RowStopBinding {

    public final RelativeLayout rootLayout;
    public final TextView nameView;
    public final TextView descriptionView;
    public final TextView routesView;
    public final TextView distanceView;
    public final CompassView directionView;

    public RowStopBinding(RelativeLayout rootLayout, TextView nameView, TextView descriptionView, TextView routesView,
                          TextView distanceView, CompassView directionView) {
        this.rootLayout = rootLayout;
        this.nameView = nameView;
        this.descriptionView = descriptionView;
        this.routesView = routesView;
        this.distanceView = distanceView;
        this.directionView = directionView;
    }

    /**
     * Returns rootLayout, the RelativeLayout root that inflate stored.
     */
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static RowStopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching so the root keeps the parent's layout params;
        // addView then attaches it when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.row_stop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run here rather than in a bind method, so this binding can only come from a
        // freshly inflated row_stop; a view of another type under any id throws
        // ClassCastException.
        return new RowStopBinding((RelativeLayout) root, (TextView) root.findViewById(R.id.nameView),
                (TextView) root.findViewById(R.id.descriptionView), (TextView) root.findViewById(R.id.routesView),
                (TextView) root.findViewById(R.id.distanceView), (CompassView) root.findViewById(R.id.directionView));
    }
}
