// Stand-in for Mapbox Android Core (com.mapbox.android.core.location): picks a location source; here one that never reports.
package com.mapbox.android.core.location;

import android.content.Context;

public final class LocationEngineProvider {
    public static LocationEngine getBestLocationEngine(Context context) {
        return callback -> { };
    }
}
