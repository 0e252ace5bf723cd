// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): turns taps on the map view into the app's click and long-click callbacks.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only relays taps and long presses from MapView to the click listeners; move listeners are stored
 * but never called and cancelAnimators does nothing, whereas the SDK's detector also drives pans,
 * pinches and rotations.
 */
public final class MapGestureDetector {
    public Projection projection;
    public final CopyOnWriteArrayList<MapboxMap.OnMapClickListener> onMapClickListenerList = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<MapboxMap.OnMapLongClickListener> onMapLongClickListenerList = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<MapboxMap.OnMoveListener> onMoveListenerList = new CopyOnWriteArrayList<>();

    public boolean notifyOnMapClickListeners(PointF tapPoint) {
        LatLng point = projection.fromScreenLocation(tapPoint);
        for (MapboxMap.OnMapClickListener listener : onMapClickListenerList) {
            if (listener.onMapClick(point)) return true;
        }
        return false;
    }

    public boolean notifyOnMapLongClickListeners(PointF longClickPoint) {
        LatLng point = projection.fromScreenLocation(longClickPoint);
        for (MapboxMap.OnMapLongClickListener listener : onMapLongClickListenerList) {
            if (listener.onMapLongClick(point)) return true;
        }
        return false;
    }

    public void cancelAnimators() {
    }
}
