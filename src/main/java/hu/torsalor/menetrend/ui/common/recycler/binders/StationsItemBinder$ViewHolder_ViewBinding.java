/*
 * Binds each view field of a StationsItemBinder.ViewHolder to its child view by id when it is
 * constructed, in the ButterKnife binding style. findRequiredView throws when the layout lacks an
 * id, and the quoted field name goes into that error message. Four fields are also cast to
 * TextView, CompassView or ViewGroup; the other six keep the plain View type.
 */
package hu.torsalor.menetrend.ui.common.recycler.binders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import hu.torsalor.menetrend.debrecen.R;
import hu.torsalor.menetrend.ui.main.stops.common.widget.CompassView;

public class StationsItemBinder$ViewHolder_ViewBinding implements Unbinder {
    public StationsItemBinder$ViewHolder_ViewBinding(StationsItemBinder.ViewHolder viewHolder, View view) {
        viewHolder.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
        // castView throws if the found view is not of the given class, for example if the layout
        // entry for station_name were some other widget type.
        viewHolder.stationNameView = Utils.castView(Utils.findRequiredView(view, R.id.station_name, "field 'stationNameView'"), R.id.station_name, "field 'stationNameView'", TextView.class);
        viewHolder.stationDistanceView = Utils.castView(Utils.findRequiredView(view, R.id.station_distance, "field 'stationDistanceView'"), R.id.station_distance, "field 'stationDistanceView'", TextView.class);
        viewHolder.stationDirectionView = Utils.castView(Utils.findRequiredView(view, R.id.station_direction, "field 'stationDirectionView'"), R.id.station_direction, "field 'stationDirectionView'", CompassView.class);
        viewHolder.departuresContainer = Utils.castView(Utils.findRequiredView(view, R.id.departures, "field 'departuresContainer'"), R.id.departures, "field 'departuresContainer'", ViewGroup.class);
        viewHolder.emptyView = Utils.findRequiredView(view, R.id.empty, "field 'emptyView'");
        viewHolder.emptyTextView = Utils.findRequiredView(view, R.id.text_empty, "field 'emptyTextView'");
        viewHolder.errorTextView = Utils.findRequiredView(view, R.id.text_error, "field 'errorTextView'");
        viewHolder.largeLoadingView = Utils.findRequiredView(view, R.id.loading, "field 'largeLoadingView'");
        viewHolder.smallLoadingView = Utils.findRequiredView(view, R.id.loading_small, "field 'smallLoadingView'");
    }

    /**
     * Does nothing, so the holder keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
