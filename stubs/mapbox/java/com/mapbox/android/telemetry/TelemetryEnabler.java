// Stand-in for Mapbox Telemetry (com.mapbox.android.telemetry): the telemetry switch.
package com.mapbox.android.telemetry;

public class TelemetryEnabler {
    public enum State { ENABLED, DISABLED }

    public static State state = State.DISABLED;

    /**
     * Kept in memory only; the library also saves it to preferences.
     */
    public static State updateTelemetryState(State telemetryState) {
        state = telemetryState;
        return telemetryState;
    }
}
