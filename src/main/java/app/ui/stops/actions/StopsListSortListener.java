package app.ui.stops.actions;

import app.permission.LocationPermission;

import hu.torsalor.menetrend.ui.main.stops.list.StopsListFragment;

/**
 * After the permission result, granted or not, hides the stops list's location permission row.
 */
public final class StopsListSortListener implements LocationPermission.PermissionCallback {
    public final StopsListFragment fragment;

    @Override
    public final void onResult(boolean granted) {
        fragment.adapter.locationPermissionItem.setEnabled(false);
    }

    public StopsListSortListener(StopsListFragment fragment) {
        this.fragment = fragment;
    }
}
