// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.module.telemetry): the telemetry module; never made here.
package com.mapbox.mapboxsdk.module.telemetry;

import android.content.Context;

import com.mapbox.android.telemetry.MapboxTelemetry;
import com.mapbox.mapboxsdk.maps.TelemetryDefinition;

public class TelemetryImpl implements TelemetryDefinition {
    public final MapboxTelemetry telemetry = new MapboxTelemetry();
    public final Context appContext;

    public TelemetryImpl(Context appContext) {
        this.appContext = appContext;
    }
}
