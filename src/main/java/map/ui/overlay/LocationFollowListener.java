/*
 * Moves the location button through follow modes after the location permission request returns.
 * Mode 0 becomes 1 and animates the camera to the last known location. Mode 1 becomes 2 and
 * switches the location component's camera and render modes. Mode 2 returns to 1 through
 * resetLocationMode, and any other mode is left as it is. The button tint is refreshed after every
 * call.
 */
package map.ui.overlay;

import android.location.Location;

import com.mapbox.mapboxsdk.geometry.LatLng;

import app.permission.LocationPermission;

import hu.torsalor.menetrend.ui.main.map.CommonMapFragment;

import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public final class LocationFollowListener implements LocationPermission.PermissionCallback {
    public final CommonMapFragment fragment;

    public LocationFollowListener(CommonMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(boolean enabled) {
        CommonMapFragment fragment = this.fragment;
        // The location component is activated only when permission was granted, no component
        // exists yet and a style is loaded.
        if (enabled && fragment.locationComponent == null && fragment.style != null) {
            fragment.activateLocationComponent();
        }
        int currentFollowMode = fragment.currentFollowMode;
        if (currentFollowMode == 0) {
            // The mode becomes 1 even when the component or the permission is missing; in that
            // case the camera does not move.
            fragment.currentFollowMode = 1;
            if (fragment.locationComponent != null && fragment.locationPermissionHelper.hasLocationPermission()) {
                LocationComponent component = fragment.locationComponent;
                component.checkActivationState();
                Location l = component.lastLocation;
                if (l != null) {
                    fragment.waitingForLocation = false;
                    // The zoom is clamped to the range 16 to 18: 12 becomes 16, 17.3 stays 17.3
                    // and 19 becomes 18.
                    double zoom = Math.min(18, Math.max(16,  fragment.mapboxMap.getCameraPosition().zoom));
                    MapboxMap map = fragment.mapboxMap;
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), zoom);
                    map.notifyDeveloperAnimationListeners();
                    // The animation lasts 300 ms and has no completion callback.
                    map.transform.animateCamera(map, update, 300, null);
                } else {
                    fragment.showLocationUnavailable();
                }
            }
        } else if (currentFollowMode == 1) {
            fragment.currentFollowMode = 2;
            if (fragment.locationComponent != null) {
                Location l = null;
                if (fragment.locationPermissionHelper.hasLocationPermission()) {
                    LocationComponent component = fragment.locationComponent;
                    component.checkActivationState();
                    l = component.lastLocation;
                }
                // A missing location is reported, but the camera and render modes below are still
                // applied.
                if (l == null) {
                    fragment.showLocationUnavailable();
                }
                // Camera mode 34 and render mode 8 are set only if they are not already active.
                if (fragment.locationComponent.getCameraMode() != 34) {
                    fragment.locationComponent.setCameraMode(34);
                }
                LocationComponent component = fragment.locationComponent;
                component.checkActivationState();
                if (component.locationLayerController.renderMode != 8) {
                    fragment.locationComponent.setRenderMode(8);
                }
            }
        } else if (currentFollowMode == 2) {
            fragment.currentFollowMode = 1;
            fragment.resetLocationMode();
        }
        fragment.updateLocationButtonTint();
    }
}
