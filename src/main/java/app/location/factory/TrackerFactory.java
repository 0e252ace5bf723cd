/*
 * Builds the location tracker for the lazy accessor in LocationModule. It checks Google Play
 * services availability against the client library's version code and builds the fused tracker on
 * success; otherwise it falls back to the LocationManager-based tracker. Both trackers receive the
 * same preference-backed accuracy source.
 */
package app.location.factory;

import app.location.tracker.AccuracyProvider;
import app.location.tracker.FusedLocationTracker;
import app.location.tracker.LocationTracker;
import app.location.tracker.PlatformLocationTracker;

import hu.torsalor.menetrend.App;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrackerFactory extends Lambda<LocationTracker> implements Function0<LocationTracker> {

    public static final TrackerFactory INSTANCE = new TrackerFactory();

    @Override
    public LocationTracker invoke() {
        AccuracyProvider settings = new AccuracySettings();
        App app = App.getInstance();
        Object lazy = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
        // The fused tracker is used only when the availability check returns 0
        FusedLocationTracker fusedTracker = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(app, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0 ?
                new FusedLocationTracker(app, settings) : null;
        return fusedTracker != null ? fusedTracker : new PlatformLocationTracker(app, settings);
    }

    public TrackerFactory() {
        // Lambda takes the function's arity, which is zero for Function0.
        super(0);
    }
}
