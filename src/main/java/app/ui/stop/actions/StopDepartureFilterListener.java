package app.ui.stop.actions;

import app.permission.LocationPermission;

import hu.torsalor.menetrend.ui.main.stops.detail.StopFragment;

/**
 * After the location permission result, whether granted or not, hides the board's location
 * permission row.
 */
public final class StopDepartureFilterListener implements LocationPermission.PermissionCallback {
    public final StopFragment fragment;

    @Override
    public final void onResult(boolean granted) {
        fragment.adapter.getPermissionItem().setEnabled(false);
    }

    public StopDepartureFilterListener(StopFragment fragment) {
        this.fragment = fragment;
    }
}
