// Stand-in for Mapbox Android Core (com.mapbox.android.core.location): a location source; the stand-in never reports.
package com.mapbox.android.core.location;

public interface LocationEngine {
    void removeLocationUpdates(LocationEngineCallback callback);
}
