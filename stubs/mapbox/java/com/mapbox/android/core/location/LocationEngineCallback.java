// Stand-in for Mapbox Android Core (com.mapbox.android.core.location): receives locations.
package com.mapbox.android.core.location;

public interface LocationEngineCallback {
    void onSuccess(Object result);

    void onFailure(Exception exception);
}
