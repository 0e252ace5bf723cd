// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): the compass heading source; reports nothing.
package com.mapbox.mapboxsdk.location;

import android.hardware.SensorManager;
import android.view.WindowManager;

public final class LocationComponentCompassEngine {
    public LocationComponentCompassEngine(WindowManager windowManager, SensorManager sensorManager) {
    }
}
