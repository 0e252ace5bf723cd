// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.camera): a camera change.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
