// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): moves the camera with the location; keeps the camera mode only.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Transform;

public final class LocationCameraController {
    public int cameraMode = 8;

    public LocationCameraController(Context context, MapboxMap mapboxMap, Transform transform, OnCameraTrackingChangedListener listener,
                                    LocationComponentOptions options, OnCameraMoveInvalidateListener invalidateListener) {
    }

    public void initializeOptions(LocationComponentOptions options) {
    }
}
