package app.location.tracker;

import android.location.Location;

import q.h.b.b.m.d;
import q.h.b.b.m.i;

public final class FusedLocationListener implements d {

    public final FusedLocationTracker tracker;

    public FusedLocationListener(FusedLocationTracker manager) {
        this.tracker = manager;
    }

    @Override
    public final void a(i task) {
        FusedLocationTracker manager = tracker;
        if (task.l()) {
            Location location = (Location) task.h();
            if (location != null) {
                manager.setLocation(location);
            }
        }
    }
}
