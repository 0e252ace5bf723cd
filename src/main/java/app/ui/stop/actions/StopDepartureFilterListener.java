package app.ui.stop.actions;

import app.permission.LocationPermission;

import hu.torsalor.menetrend.ui.main.stops.detail.StopFragment;

/**
 * After the location permission result, whether granted or not, resets the schedule adapter to
 * unsorted.
 */
public final class StopDepartureFilterListener implements LocationPermission.PermissionCallback {
    public final StopFragment fragment;

    @Override
    public final void onResult(boolean granted) {
        fragment.controller.scheduleAdapter.setSorted(false);
    }

    public StopDepartureFilterListener(StopFragment fragment) {
        this.fragment = fragment;
    }
}
