/*
 * Permission callback that shows the stations fragment's loading view when a result arrives. The
 * loaded flag is not read, so both outcomes show the loading view.
 */
package app.nearby.binding;

import app.permission.LocationPermission;

import hu.torsalor.menetrend.ui.main.nearby.StationsFragment;

public final class NearbyLoadingListener implements LocationPermission.PermissionCallback {
    public final StationsFragment fragment;

    public NearbyLoadingListener(StationsFragment stationsFragment) {
        fragment = stationsFragment;
    }

    @Override
    public final void onResult(boolean loaded) {
        fragment.loadingView.showLoading();
    }
}
