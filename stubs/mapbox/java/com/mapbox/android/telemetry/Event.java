// Stand-in for Mapbox Telemetry (com.mapbox.android.telemetry): a telemetry event.
package com.mapbox.android.telemetry;

public abstract class Event {
}
