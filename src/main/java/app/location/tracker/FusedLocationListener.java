/*
 * Completion callback for a one-shot last-location task: on success with a result, it hands the
 * fix to the owning fused tracker's setLocation.
 */
package app.location.tracker;

import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FusedLocationListener implements OnCompleteListener<Location> {

    public final FusedLocationTracker tracker;

    public FusedLocationListener(FusedLocationTracker manager) {
        this.tracker = manager;
    }

    @Override
    public final void onComplete(Task<Location> task) {
        FusedLocationTracker manager = tracker;
        if (task.isSuccessful()) {
            Location location = (Location) task.getResult();
            // A successful task can carry no cached fix, so a null result is ignored rather than
            // clearing the tracker.
            if (location != null) {
                manager.setLocation(location);
            }
        }
    }
}
