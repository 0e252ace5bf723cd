// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the telemetry module; never present here (Mapbox.getTelemetry() answers null).
package com.mapbox.mapboxsdk.maps;

public interface TelemetryDefinition {
}
