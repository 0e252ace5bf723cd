package app.core.common.ui.screens.directions.path;

import java.util.List;

import app.map.MapContent;
import app.map.model.Attribution2;
import eu.oblalix.codelib.staticmap.widget.StaticMapView;

/**
 * A tap on the static map's attribution hands the attributions to the adapter's map callback.
 */
public final class AttributionClickListener implements StaticMapView.OnAttributionClickListener {

    public final PathAdapter adapter;

    public AttributionClickListener(PathAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttributionClick(MapContent map, List<Attribution2> attributions) {
        // The callback is read from the adapter at each tap, so one set later still applies; with
        // none set, the tap does nothing.
        if (adapter.pathMapCallback != null) {
            adapter.pathMapCallback.onTripItemsLoaded(map, attributions);
        }
    }
}
