/*
 * Wraps a route stop row: inflate creates row_route_stop and bind turns its RelativeLayout root
 * and the name, description and time text views into final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowRouteStopBinding {

    public final RelativeLayout rootLayout;
    public final TextView nameView;
    public final TextView descriptionView;
    public final TextView timeView;

    public RowRouteStopBinding(RelativeLayout rootLayout, TextView nameView, TextView descriptionView, TextView timeView) {
        this.rootLayout = rootLayout;
        this.nameView = nameView;
        this.descriptionView = descriptionView;
        this.timeView = timeView;
    }

    public static RowRouteStopBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; the row joins the parent through addView
        // below, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.row_route_stop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowRouteStopBinding bind(View rootView) {
        // The three text views share a type, so the id passed to each lookup decides which field
        // it fills.
        return new RowRouteStopBinding((RelativeLayout) rootView, (TextView) rootView.findViewById(R.id.nameView),
                (TextView) rootView.findViewById(R.id.descriptionView), (TextView) rootView.findViewById(R.id.timeView));
    }
}
