/*
 * Tracks position through Android's LocationManager, registering itself for the network, gps or
 * passive providers according to the accuracy setting. Listener count drives the lifecycle through
 * a main-looper handler: the first listener posts a start, and losing the last one posts a stop
 * delayed 3.5 s, which a quick re-add cancels. Cached fixes are ranked against each other and live
 * updates against the stored fix, both through isBetterLocation. setLocation then updates the
 * static CurrentLocation coordinates and notifies listeners.
 */
package app.location.tracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.model.CurrentLocation;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("MissingPermission")
public class PlatformLocationTracker implements LocationTracker, LocationListener {

    public final Context context;
    public final AccuracyProvider settings;
    /**
     * This may stay null if the system service is unavailable; every use checks for null first.
     */
    public LocationManager manager;
    public Set<TrackerListener> listeners;
    public Location lastLocation;
    public Handler handler;
    /**
     * Set by every setLocation call, even one with null; until then, getState polls the providers'
     * cached fixes itself.
     */
    public boolean hasFix;
    /**
     * Set after a start finishes and cleared by a stop; it blocks a repeated start from
     * registering again and makes a stop do nothing unless a start ran.
     */
    public boolean requesting = false;

    public PlatformLocationTracker(Context context, AccuracyProvider settings) {
        this.listeners = new HashSet();
        this.context = context;
        this.settings = settings;
        // Messages: 2 starts the updates, 4 stops them, 6 drops the refresh listener
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Location gpsLocation;
                Location location;
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2:
                        // Start does nothing without a manager or while already requesting, and a
                        // "disabled" setting also leaves requesting false.
                        if (!(PlatformLocationTracker.this.manager == null || PlatformLocationTracker.this.requesting)) {
                            String accuracy = PlatformLocationTracker.this.settings.getAccuracy();
                            if (!"disabled".equals(accuracy)) {
                                Location networkLocation = null;
                                Location passiveLocation = null;
                                try {
                                    // Providers registered per setting: "high" uses network and
                                    // gps, "balanced" uses network only, "idle" uses passive only,
                                    // and any other value uses none; the cached fix is read from
                                    // all three regardless.
                                    if ("high".equals(accuracy) || "balanced".equals(accuracy)) {
                                        PlatformLocationTracker.this.manager.requestLocationUpdates("network", 0, 0.0f, PlatformLocationTracker.this);
                                    }
                                    networkLocation = PlatformLocationTracker.this.manager.getLastKnownLocation("network");
                                } catch (IllegalArgumentException e) {
                                    app.log.Logger.info("LocationManager threw IllegalArgumentException on network provider");
                                } catch (SecurityException e2) {
                                }
                                try {
                                    if ("high".equals(accuracy)) {
                                        PlatformLocationTracker.this.manager.requestLocationUpdates("gps", 0, 0.0f, PlatformLocationTracker.this);
                                    }
                                    gpsLocation = PlatformLocationTracker.this.manager.getLastKnownLocation("gps");
                                } catch (IllegalArgumentException e3) {
                                    gpsLocation = null;
                                    app.log.Logger.info("LocationManager threw IllegalArgumentException on gps provider");
                                } catch (SecurityException e4) {
                                    gpsLocation = null;
                                }
                                try {
                                    if ("idle".equals(accuracy)) {
                                        PlatformLocationTracker.this.manager.requestLocationUpdates("passive", 0, 0.0f, PlatformLocationTracker.this);
                                    }
                                    passiveLocation = PlatformLocationTracker.this.manager.getLastKnownLocation("passive");
                                } catch (IllegalArgumentException e5) {
                                    app.log.Logger.info("LocationManager threw IllegalArgumentException on passive provider");
                                } catch (SecurityException e6) {
                                }
                                // gps is kept only if isBetterLocation prefers it over passive;
                                // otherwise passive replaces it, even when passive is null.
                                // Network then wins only if it is better than that result, so a
                                // null gps with a present passive yields passive.
                                if (!PlatformLocationTracker.this.isBetterLocation(gpsLocation, passiveLocation)) {
                                    gpsLocation = passiveLocation;
                                }
                                if (PlatformLocationTracker.this.isBetterLocation(networkLocation, gpsLocation)) {
                                    location = networkLocation;
                                } else {
                                    location = gpsLocation;
                                }
                                // With no cached fix anywhere, location is null, and setLocation
                                // clears the stored fix and zeroes the shared coordinates.
                                PlatformLocationTracker.this.setLocation(location);
                                // Marked as requesting even if no provider accepted the
                                // registration, so the next stop still calls removeUpdates.
                                PlatformLocationTracker.this.requesting = true;
                                break;
                            }
                        }
                        break;
                    case 4:
                        // Stop unregisters this listener from all providers at once and clears
                        // requesting so that a later start registers again.
                        if (PlatformLocationTracker.this.manager != null && PlatformLocationTracker.this.requesting) {
                            try {
                                PlatformLocationTracker.this.manager.removeUpdates(PlatformLocationTracker.this);
                            } catch (SecurityException e7) {
                            }
                            PlatformLocationTracker.this.requesting = false;
                        }
                        break;
                    case 6:
                        PlatformLocationTracker.this.removeListener(PlatformLocationTracker.this.refreshCallback);
                        break;
                }
            }
        };
        if (this.manager == null) {
            this.manager = (LocationManager) context.getSystemService("location");
        }
    }

    public Location getLocation() {
        return this.lastLocation;
    }

    public void addListener(TrackerListener listener) {
        boolean wasEmpty = this.listeners.isEmpty();
        // add returns false for a duplicate, so only a genuine first listener cancels a pending
        // stop and posts a start.
        if (this.listeners.add(listener) && wasEmpty) {
            this.handler.removeMessages(4);
            this.handler.sendEmptyMessage(2);
        }
    }

    public void removeListener(TrackerListener listener) {
        boolean wasLast;
        // Size is checked before removal, and a stop is scheduled only when the sole member is
        // actually removed; removing an unknown listener from a one-element set does nothing.
        if (this.listeners.size() == 1) {
            wasLast = true;
        } else {
            wasLast = false;
        }
        if (this.listeners.remove(listener) && wasLast) {
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(4, 3500);
        }
    }

    public void updateLocation(boolean force) {
        if (force) {
            requestFreshLocation();
        } else {
            this.handler.removeMessages(6);
            this.handler.sendEmptyMessage(6);
        }
    }

    public void requestFreshLocation() {
        // Zero accuracy is treated as unknown. A fix is stale when it is missing, has unknown
        // accuracy, is worse than 100 m or is older than 60 s; a fresh fix needs no action here.
        if (this.lastLocation == null || this.lastLocation.getAccuracy() == 0.0d || this.lastLocation.getAccuracy() > 100.0d || System.currentTimeMillis() - this.lastLocation.getTime() > 60000) {
            addListener(this.refreshCallback);
            this.handler.removeMessages(6);
            this.handler.sendEmptyMessageDelayed(6, 15000);
        }
    }

    public TrackerListener refreshCallback = new TrackerListener() {
        public void onUpdate() {
            // Removal is posted through the handler because this runs inside setLocation's loop
            // over the listener set, where removing directly would disturb the iteration.
            if (PlatformLocationTracker.this.lastLocation != null && PlatformLocationTracker.this.lastLocation.getAccuracy() > 0.0d && PlatformLocationTracker.this.lastLocation.getAccuracy() <= 100.0d) {
                PlatformLocationTracker.this.handler.sendEmptyMessage(6);
            }
        }
    };

    public CurrentLocation getState() {
        Location networkLocation = null;
        // Until the first setLocation, reading state pulls cached fixes from all three providers
        // and ranks them the same way a start does; a failing provider contributes null.
        if (this.manager != null && !this.hasFix) {
            Location passiveLocation = null;
            try {
                networkLocation = this.manager.getLastKnownLocation("network");
            } catch (IllegalArgumentException e) {
            } catch (SecurityException e2) {
            }
            Location gpsLocation = null;
            try {
                gpsLocation = this.manager.getLastKnownLocation("gps");
            } catch (IllegalArgumentException e3) {
            } catch (SecurityException e4) {
            }
            try {
                passiveLocation = this.manager.getLastKnownLocation("passive");
            } catch (IllegalArgumentException e5) {
            } catch (SecurityException e6) {
            }
            if (!isBetterLocation(gpsLocation, passiveLocation)) {
                gpsLocation = passiveLocation;
            }
            if (!isBetterLocation(networkLocation, gpsLocation)) {
                networkLocation = gpsLocation;
            }
            // Even a null result sets hasFix, so this polling happens at most once.
            setLocation(networkLocation);
        }
        return CurrentLocation.instance;
    }

    // Decides whether a new fix should replace the current best one
    public final boolean isBetterLocation(Location location, Location currentBestLocation) {
        // A null candidate never wins, and any candidate beats a missing best.
        if (location == null) {
            return false;
        }
        if (currentBestLocation == null) {
            return true;
        }
        // Fixes under 0.25 m apart count as the same place, so the candidate is rejected whatever
        // its age or accuracy.
        if (location.distanceTo(currentBestLocation) < 0.25f) {
            return false;
        }
        boolean flag;
        boolean isNewer;
        int accuracyDelta;
        boolean isLessAccurate;
        boolean isMoreAccurate;
        boolean isSignificantlyLessAccurate;
        boolean isFromSameProvider;
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Two minutes (120000 ms) is the cut-off: a candidate that much newer wins outright, and
        // one that much older loses outright.
        if (timeDelta > 120000) {
            flag = true;
        } else {
            flag = false;
        }
        boolean isSignificantlyNewer = flag;
        if (timeDelta < -120000) {
            flag = true;
        } else {
            flag = false;
        }
        boolean isSignificantlyOlder = flag;
        if (timeDelta > 0) {
            isNewer = true;
        } else {
            isNewer = false;
        }
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        // Accuracy is a radius in meters, so a positive delta means the candidate is less precise;
        // the cast truncates, so a 0.6 m difference counts as equal.
        accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        if (accuracyDelta > 0) {
            isLessAccurate = true;
        } else {
            isLessAccurate = false;
        }
        if (accuracyDelta < 0) {
            isMoreAccurate = true;
        } else {
            isMoreAccurate = false;
        }
        if (accuracyDelta > 200) {
            isSignificantlyLessAccurate = true;
        } else {
            isSignificantlyLessAccurate = false;
        }
        String provider1 = location.getProvider();
        String provider2 = currentBestLocation.getProvider();
        if (provider1 == null) {
            isFromSameProvider = provider2 == null;
        } else {
            isFromSameProvider = provider1.equals(provider2);
        }
        // For example, a candidate 30 s newer with 50 m accuracy against a 20 m best gives a delta
        // of 30. It is neither more accurate nor newer without being less accurate, so it reaches
        // the last check. There it wins if it comes from the same provider, since 30 is within
        // 200, and loses otherwise; two null providers count as the same.
        if (isMoreAccurate) {
            return true;
        }
        if (isNewer && !isLessAccurate) {
            return true;
        }
        if (!isNewer || isSignificantlyLessAccurate || !isFromSameProvider) {
            return false;
        }
        return true;
    }

    public final void setLocation(Location location) {
        if (location == null) {
            this.lastLocation = null;
            CurrentLocation.latitude = 0.0d;
            CurrentLocation.longitude = 0.0d;
        } else if (this.lastLocation == null || this.lastLocation.distanceTo(location) >= 1.25f) {
            this.lastLocation = location;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            CurrentLocation.latitude = latitude;
            CurrentLocation.longitude = longitude;
        }
        this.hasFix = true;
        for (TrackerListener listener : this.listeners) {
            listener.onUpdate();
        }
    }

    public void onLocationChanged(Location location) {
        // Live provider updates are accepted only when isBetterLocation prefers them over the
        // stored fix.
        if (isBetterLocation(location, this.lastLocation)) {
            setLocation(location);
        }
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }

    public void onResume(Activity activity) {
    }
}
