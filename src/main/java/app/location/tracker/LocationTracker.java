/*
 * Contract of the fused and platform trackers; in both, listener registration starts and stops
 * updates, and getters expose the latest fix.
 */
package app.location.tracker;

import android.app.Activity;
import android.location.Location;

import app.model.CurrentLocation;

public interface LocationTracker {

    Location getLocation();

    CurrentLocation getState();

    void addListener(TrackerListener listener);

    void removeListener(TrackerListener listener);

    void updateLocation(boolean forceNew);

    void requestFreshLocation();

    void onResume(Activity activity);
}
