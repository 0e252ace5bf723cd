// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.geometry): the area the camera shows.
package com.mapbox.mapboxsdk.geometry;

/**
 * Unlike the SDK, the new engine is never asked for location updates here, so no location ever
 * arrives.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
