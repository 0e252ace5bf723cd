// Stand-in for Mapbox Telemetry (com.mapbox.android.telemetry): sends nothing.
package com.mapbox.android.telemetry;

public class MapboxTelemetry {
    public boolean push(Event event) {
        return false;
    }
}
