package app.location.factory;

import app.location.tracker.AccuracyProvider;
import app.location.tracker.FusedLocationTracker;
import app.location.tracker.LocationTracker;
import app.location.tracker.PlatformLocationTracker;

import hu.torsalor.menetrend.App;

import q.h.b.b.d.e;
import q.h.b.b.d.f;

import u.v.b.a;
import u.v.c.h_2;

public final class TrackerFactory extends h_2 implements a<LocationTracker> {

    public static final TrackerFactory INSTANCE = new TrackerFactory();

    @Override
    public LocationTracker a() {
        AccuracyProvider settings = new AccuracySettings();
        App app = App.getInstance();
        Object lazy = e.c;
        // The fused tracker is used only when the availability check returns 0
        FusedLocationTracker fusedTracker = e.d_3.d(app, f.a_4) == 0 ?
                new FusedLocationTracker(app, settings) : null;
        // Falls back to the platform tracker whenever the availability check returns anything
        // other than 0.
        return fusedTracker != null ? fusedTracker : new PlatformLocationTracker(app, settings);
    }

    public TrackerFactory() {
        super(0);
    }
}
