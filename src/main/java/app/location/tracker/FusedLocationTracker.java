/*
 * Tracks position through the Play services fused provider, storing each fix, copying it to the
 * static CurrentLocation coordinates and notifying registered listeners. Listener count drives the
 * lifecycle through a main-looper handler: the first listener posts a start, and losing the last
 * one posts a stop delayed 3.5 s, which a quick re-add cancels. Fixes come from the continuous
 * callback or from one-shot last-location reads, and both paths end in setLocation.
 */
package app.location.tracker;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import app.model.CurrentLocation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

public class FusedLocationTracker implements LocationTracker {

    public final AccuracyProvider accuracySource;
    public final Handler handler;
    public final FusedLocationProviderClient client;
    public Set<TrackerListener> listeners = new HashSet();
    public Location lastLocation;

    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locations = locationResult.getLocations();
            Location location = locations.isEmpty() ? null : locations.get(locations.size() - 1);
            if (location != null) {
                FusedLocationTracker.this.setLocation(location);
            }
        }
    };

    /**
     * Every non-null fix is stored without filtering; both callback paths deliver on the main
     * thread, so listeners run there.
     */
    public final void setLocation(Location location) {
        this.lastLocation = location;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        CurrentLocation.latitude = latitude;
        CurrentLocation.longitude = longitude;
        for (TrackerListener listener : this.listeners) {
            listener.onUpdate();
        }
    }

    public FusedLocationTracker(Context context, AccuracyProvider settings) {
        this.accuracySource = settings;
        // Messages: 2 starts the updates, 4 stops them, 6 drops the refresh listener
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The setting is read on each start, so a preference change applies at the
                    // next start; "disabled" starts nothing.
                    case 2:
                        String accuracy = FusedLocationTracker.this.accuracySource.getAccuracy();
                        if (!"disabled".equals(accuracy)) {
                            LocationRequest request = new LocationRequest();
                            // Accuracy maps to a request priority: "high" gives 100, "idle" gives
                            // 105 and any other value gives 102, the library's high-accuracy,
                            // no-power and balanced levels.
                            request.setPriority("high".equals(accuracy) ? 100 : "idle".equals(accuracy) ? 105 : 102);
                            request.setFastestInterval(1000L);
                            request.setInterval(2000);
                            // Updates come at most once per second, normally every two seconds,
                            // and only after the device moves 1.5 m.
                            request.setSmallestDisplacement(1.5f);
                            // A one-shot read of the cached fix gives listeners a position before
                            // the first streamed update arrives.
                            FusedLocationTracker.this.requestLocationOnce();
                            FusedLocationTracker.this.client.requestLocationUpdates(request, FusedLocationTracker.this.locationCallback, Looper.getMainLooper());
                            return;
                        }
                        return;
                    case 4:
                        FusedLocationTracker.this.client.removeLocationUpdates(FusedLocationTracker.this.locationCallback);
                        return;
                    case 6:
                        FusedLocationTracker.this.removeListener(FusedLocationTracker.this.refreshCallback);
                        return;
                    default:
                        return;
                }
            }
        };
        this.client = new FusedLocationProviderClient(context);
    }

    public Location getLocation() {
        return this.lastLocation;
    }

    public void addListener(TrackerListener listener) {
        // Only the move from no listeners to one cancels a queued stop and posts a start; the hash
        // set ignores duplicates.
        boolean wasEmpty = this.listeners.isEmpty();
        this.listeners.add(listener);
        if (wasEmpty) {
            this.handler.removeMessages(4);
            this.handler.sendEmptyMessage(2);
        }
    }

    public void removeListener(TrackerListener listener) {
        this.listeners.remove(listener);
        // Any removal that leaves the set empty, even of a listener that was absent, first cancels
        // a queued start.
        if (this.listeners.isEmpty()) {
            // The delayed message 4 stops the updates after the last listener leaves.
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(4, 3500);
        }
    }

    public void updateLocation(boolean force) {
        if (force) {
            requestFreshLocation();
        } else {
            // Without force, any queued 6 is replaced by an immediate one, which ends a pending
            // refresh at once.
            this.handler.removeMessages(6);
            this.handler.sendEmptyMessage(6);
        }
    }

    public void requestFreshLocation() {
        // A fix is stale when it is missing, has no accuracy, is worse than 100 m or is older than
        // 60 s; for example, a 40 m fix taken 90 s ago is stale.
        if (this.lastLocation == null || !this.lastLocation.hasAccuracy() || this.lastLocation.getAccuracy() > 100.0d || System.currentTimeMillis() - this.lastLocation.getTime() > 60000) {
            // Adding the refresh listener starts updates if nobody else is listening; the delayed
            // 6 removes it after 15 s unless a good fix removes it first.
            addListener(this.refreshCallback);
            this.handler.removeMessages(6);
            this.handler.sendEmptyMessageDelayed(6, 15000);
            return;
        }
        requestLocationOnce();
    }

    // Asks once for the last known location and delivers it on the main thread executor
    public final void requestLocationOnce() {
        Task<Location> task = this.client.getLastLocation();
        FusedLocationListener listener = new FusedLocationListener(this);
        Executor executor = TaskExecutors.MAIN_THREAD;
        task.addOnCompleteListener(executor, listener);
    }

    public final TrackerListener refreshCallback = new TrackerListener() {
        public void onUpdate() {
            // A fix within (0, 100] m ends the refresh; the removal is posted rather than done
            // here because setLocation is iterating the listener set when this runs.
            if (FusedLocationTracker.this.lastLocation != null && FusedLocationTracker.this.lastLocation.getAccuracy() > 0.0d && FusedLocationTracker.this.lastLocation.getAccuracy() <= 100.0d) {
                FusedLocationTracker.this.handler.sendEmptyMessage(6);
            }
        }
    };

    public CurrentLocation getState() {
        return CurrentLocation.instance;
    }

    public void onResume(Activity activity) {
    }
}
