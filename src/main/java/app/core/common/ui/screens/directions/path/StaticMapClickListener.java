package app.core.common.ui.screens.directions.path;

import android.view.View;

import app.map.MapContent;

/**
 * A tap on the itinerary's static map hands its content to the adapter's map callback.
 */
public final class StaticMapClickListener implements View.OnClickListener {

    public final PathAdapter adapter;
    public final MapContent map;

    public StaticMapClickListener(PathAdapter adapter, MapContent map) {
        this.adapter = adapter;
        this.map = map;
    }

    @Override
    public void onClick(View view) {
        // The callback may be unset, and then the tap does nothing. The content sent is the one
        // captured when the listener was made.
        if (adapter.pathMapCallback != null) {
            adapter.pathMapCallback.onMapContentChanged(map);
        }
    }
}
