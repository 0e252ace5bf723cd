/*
 * Holds the map, context, latest camera position and visible bounds that a map overlay shares, and
 * decides in updateCamera whether a camera change needs a redraw. StopMarkerOverlay overrides
 * updateCamera and refreshes its markers when the answer is yes.
 */
package app.map.route;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

import hu.torsalor.menetrend.ui.main.map.MapFragment;

public abstract class MapOverlayBase {
    public Context context;
    public GoogleMap map;
    public CameraPosition cameraPosition;
    public LatLngBounds visibleBounds;
    public final MapFragment mapFragment;

    public MapOverlayBase(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    /**
     * Returns whether there is a need to redraw the overlay view with elements
     * at different coordinates.
     */
    public boolean updateCamera(CameraPosition cameraPosition, LatLngBounds bounds) {
        // Both checks compare against the stored values before they are overwritten. On the first
        // call the stored fields are null, so equals returns false and a redraw is reported.
        final boolean posChanged = !cameraPosition.equals(this.cameraPosition);
        final boolean needRedraw = !bounds.equals(visibleBounds) || posChanged;
        this.cameraPosition = cameraPosition;
        this.visibleBounds = bounds;
        return needRedraw;
    }
}
