/*
 * Ties the row_path_excerpt layout to fields: inflate creates the row and bind casts its root to
 * LinearLayout and finds the duration, start time and steps text views by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

/**
 * Holds a planner result row: its steps, duration and start time.
 */
public final class RowPathExcerptBinding {

    public final LinearLayout rootLayout;
    public final TextView durationView;
    public final TextView startStopTimeView;
    public final TextView stepsView;

    public RowPathExcerptBinding(LinearLayout rootLayout, TextView durationView, TextView startStopTimeView,
            TextView stepsView) {
        this.rootLayout = rootLayout;
        this.durationView = durationView;
        this.startStopTimeView = startStopTimeView;
        this.stepsView = stepsView;
    }

    /**
     * Returns rootLayout, the LinearLayout that bind received as the row's root.
     */
    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static RowPathExcerptBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the row takes the parent's layout params; attaching is left to the
        // addView below, which fails on a null parent.
        View root = inflater.inflate(R.layout.row_path_excerpt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowPathExcerptBinding bind(View rootView) {
        return new RowPathExcerptBinding((LinearLayout) rootView, (TextView) rootView.findViewById(R.id.durationView),
                (TextView) rootView.findViewById(R.id.startStopTimeView), (TextView) rootView.findViewById(R.id.stepsView));
    }
}
