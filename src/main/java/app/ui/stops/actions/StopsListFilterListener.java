package app.ui.stops.actions;

import app.permission.LocationPermission;

import hu.torsalor.menetrend.ui.main.stops.list.StopsListFragment;

/**
 * After the permission result, granted or not, calls airSortFixAlways(false) on the stops adapter.
 */
public final class StopsListFilterListener implements LocationPermission.PermissionCallback {
    public final StopsListFragment fragment;

    @Override
    public final void onResult(boolean granted) {
        fragment.controller.stopsAdapter.airSortFixAlways(false);
    }

    public StopsListFilterListener(StopsListFragment fragment) {
        this.fragment = fragment;
    }
}
