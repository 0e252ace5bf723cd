// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): tells when the last location grew old.
package com.mapbox.mapboxsdk.location;

import android.os.Handler;
import android.os.Looper;

public final class StaleStateManager {
    public boolean isEnabled;
    public final OnLocationStaleListener innerOnLocationStaleListeners;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isStale = true;
    public long delayTime;

    public StaleStateManager(OnLocationStaleListener listener, LocationComponentOptions options) {
        innerOnLocationStaleListeners = listener;
        isEnabled = options.enableStaleState;
        delayTime = options.staleStateTimeout;
    }

    public void setState(boolean stale) {
        if (stale != isStale) {
            isStale = stale;
            if (isEnabled) innerOnLocationStaleListeners.onStaleStateChange(stale);
        }
    }

    public void postTheCallback() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> setState(true), delayTime);
    }
}
