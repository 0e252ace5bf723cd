// Stand-in for Mapbox Telemetry (com.mapbox.android.telemetry): event timestamps.
package com.mapbox.android.telemetry;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TelemetryUtils {
    public static String obtainCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date());
    }
}
