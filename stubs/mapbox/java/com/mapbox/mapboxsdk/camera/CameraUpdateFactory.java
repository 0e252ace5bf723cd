// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.camera): builds camera changes.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraPositionUpdate(position.bearing, position.target, position.tilt, position.zoom, position.padding);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraPositionUpdate(-1, latLng, -1, -1, null);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, double zoom) {
        return new CameraPositionUpdate(-1, latLng, -1, zoom, null);
    }

    /**
     * The SDK returns its own zoom update type here rather than a CameraPositionUpdate, so
     * instanceof checks on the result differ.
     */
    public static CameraUpdate zoomTo(double zoom) {
        return new CameraPositionUpdate(-1, null, -1, zoom, null);
    }

    /** Negative values and nulls keep the map's current value. */
    public static final class CameraPositionUpdate implements CameraUpdate {
        public final double bearing;
        public final LatLng target;
        public final double tilt;
        public final double zoom;
        public final double[] padding;

        public CameraPositionUpdate(double bearing, LatLng target, double tilt, double zoom, double[] padding) {
            this.bearing = bearing;
            this.target = target;
            this.tilt = tilt;
            this.zoom = zoom;
            this.padding = padding;
        }

        @Override
        public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
            CameraPosition current = mapboxMap.getCameraPosition();
            return new CameraPosition(target != null ? target : current.target, zoom < 0 ? current.zoom : zoom,
                    tilt < 0 ? current.tilt : tilt, bearing < 0 ? current.bearing : bearing,
                    padding != null ? padding : current.padding);
        }
    }
}
