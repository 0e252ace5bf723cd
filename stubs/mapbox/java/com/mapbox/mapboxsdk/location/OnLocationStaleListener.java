// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): told when the location turns stale.
package com.mapbox.mapboxsdk.location;

public interface OnLocationStaleListener {
    void onStaleStateChange(boolean isStale);
}
