/*
 * Finds each view of an inflated stop-departure row by its ID and stores it in the matching field
 * of a StopDepartureItemBinder.ViewHolder, so the binder can fill the row without further lookups.
 * ButterKnife's findRequiredView and castView fail with an error naming the field if a view is
 * missing or has the wrong type.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import hu.torsalor.menetrend.debrecen.R;

public class StopDepartureItemBinder$ViewHolder_ViewBinding implements Unbinder {

    public StopDepartureItemBinder$ViewHolder_ViewBinding(StopDepartureItemBinder.ViewHolder target, View source) {
        // The container is kept as a plain View, since the holder only changes its alpha.
        target.containerView = Utils.findRequiredView(source, R.id.container, "field 'containerView'");
        // Each text or image field is looked up and cast in one step, with the same ID and field
        // description passed to both calls.
        target.routeNameView = Utils.castView(Utils.findRequiredView(source, R.id.route_name, "field 'routeNameView'"), R.id.route_name, "field 'routeNameView'", TextView.class);
        target.headsignView = Utils.castView(Utils.findRequiredView(source, R.id.trip_headsign, "field 'headsignView'"), R.id.trip_headsign, "field 'headsignView'", TextView.class);
        target.stopView = Utils.castView(Utils.findRequiredView(source, R.id.departure_stop_name, "field 'stopView'"), R.id.departure_stop_name, "field 'stopView'", TextView.class);
        target.timeView = Utils.castView(Utils.findRequiredView(source, R.id.departure_time, "field 'timeView'"), R.id.departure_time, "field 'timeView'", TextView.class);
        target.timeDiffView = Utils.castView(Utils.findRequiredView(source, R.id.departure_time_diff, "field 'timeDiffView'"), R.id.departure_time_diff, "field 'timeDiffView'", TextView.class);
        target.accessibilityView = Utils.castView(Utils.findRequiredView(source, R.id.trip_accessibility, "field 'accessibilityView'"), R.id.trip_accessibility, "field 'accessibilityView'", ImageView.class);
        target.countdownView = Utils.castView(Utils.findRequiredView(source, R.id.departure_countdown, "field 'countdownView'"), R.id.departure_countdown, "field 'countdownView'", TextView.class);
    }

    /**
     * Nothing is released here, so the holder keeps its view fields after unbinding.
     */
    public void unbind() {
    }
}
