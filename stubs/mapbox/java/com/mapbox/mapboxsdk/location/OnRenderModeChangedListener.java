// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): told when the puck's render mode changes.
package com.mapbox.mapboxsdk.location;

public interface OnRenderModeChangedListener {
    void onRenderModeChanged(int renderMode);
}
