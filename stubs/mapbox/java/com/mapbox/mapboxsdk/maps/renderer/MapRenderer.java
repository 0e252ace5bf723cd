// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps.renderer): the GL renderer; here it renders nothing.
package com.mapbox.mapboxsdk.maps.renderer;

public abstract class MapRenderer {
    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
