/*
 * Binds a vehicle row: inflate creates row_vehicle and bind casts its root to FrameLayout, then
 * looks up the description and title text views by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import hu.torsalor.menetrend.debrecen.R;

public final class RowVehicleBinding {

    public final FrameLayout frameLayout;
    public final TextView descriptionView;
    public final TextView titleView;

    /**
     * Both text views share a type, so argument order decides descriptionView versus titleView.
     */
    public RowVehicleBinding(FrameLayout frameLayout, TextView descriptionView, TextView titleView) {
        this.frameLayout = frameLayout;
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }

    /**
     * Returns frameLayout, the root bind received.
     */
    public FrameLayout getRoot() {
        return frameLayout;
    }

    public static RowVehicleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the root gets the parent's layout params; addView only
        // runs when attachToParent is true and then needs a non-null parent.
        View root = inflater.inflate(R.layout.row_vehicle, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RowVehicleBinding bind(View rootView) {
        return new RowVehicleBinding((FrameLayout) rootView, (TextView) rootView.findViewById(R.id.descriptionView),
                (TextView) rootView.findViewById(R.id.titleView));
    }
}
