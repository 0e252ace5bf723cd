// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): the location puck and its camera modes. It gets no locations here (the engine never reports).
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.maps.Transform;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationComponent {
    public final MapboxMap mapboxMap;
    public final Transform transform;
    public Style style;
    public LocationComponentOptions options;
    public LocationEngine locationEngine;
    public final LocationEngineCallback currentLocationEngineListener = new LocationEngineCallback() {
        public void onSuccess(Object result) {
        }

        public void onFailure(Exception exception) {
        }
    };
    public LocationComponentCompassEngine compassEngine;
    public LocationLayerController locationLayerController;
    public LocationCameraController locationCameraController;
    public LocationAnimatorCoordinator locationAnimatorCoordinator;
    public Location lastLocation;
    public boolean isComponentInitialized;
    public boolean isEnabled;
    public boolean isComponentStarted;
    public StaleStateManager staleStateManager;
    public final CopyOnWriteArrayList<OnLocationClickListener> onLocationClickListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<OnCameraTrackingChangedListener> onCameraTrackingChangedListeners = new CopyOnWriteArrayList<>();
    public final MapboxMap.OnCameraIdleListener onCameraIdleListener = () -> { };
    public final MapboxMap.OnMoveListener onMoveListener = new MapboxMap.OnMoveListener() {
        public void onMoveBegin(Object detector) {
        }

        public void onMove(Object detector) {
        }

        public void onMoveEnd(Object detector) {
        }
    };
    public final OnLocationStaleListener onLocationStaleListener = stale -> { };
    public final OnCameraMoveInvalidateListener onCameraMoveInvalidateListener = () -> { };
    public final OnCameraTrackingChangedListener cameraTrackingChangedListener = new OnCameraTrackingChangedListener() {
        public void onCameraTrackingDismissed() {
            for (OnCameraTrackingChangedListener listener : onCameraTrackingChangedListeners) listener.onCameraTrackingDismissed();
        }

        public void onCameraTrackingChanged(int currentMode) {
            for (OnCameraTrackingChangedListener listener : onCameraTrackingChangedListeners) listener.onCameraTrackingChanged(currentMode);
        }
    };
    public final OnRenderModeChangedListener renderModeChangedListener = mode -> { };

    public LocationComponent(MapboxMap mapboxMap, Transform transform) {
        this.mapboxMap = mapboxMap;
        this.transform = transform;
    }

    public void checkActivationState() {
        // Throws IllegalStateException where the SDK throws its own
        // LocationComponentNotInitializedException, so a catch for that type will not see this.
        if (!isComponentInitialized) throw new IllegalStateException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
    }

    public int getCameraMode() {
        checkActivationState();
        return locationCameraController.cameraMode;
    }

    public void setCameraMode(int cameraMode) {
        checkActivationState();
        // Only stores the mode and tells the listeners; unlike the SDK, the camera is never moved
        // to follow the location.
        locationCameraController.cameraMode = cameraMode;
        cameraTrackingChangedListener.onCameraTrackingChanged(cameraMode);
    }

    public void setRenderMode(int renderMode) {
        checkActivationState();
        locationLayerController.renderMode = renderMode;
        renderModeChangedListener.onRenderModeChanged(renderMode);
    }

    public void setLocationEngine(LocationEngine engine) {
        checkActivationState();
        if (locationEngine != null) locationEngine.removeLocationUpdates(currentLocationEngineListener);
        // The new engine is never asked for location updates, even when the component is enabled,
        // where the SDK requests them.
        locationEngine = engine;
    }

    /**
     * Does nothing, where the SDK reapplies the options to the puck and camera.
     */
    public void updateMapWithOptions(LocationComponentOptions options) {
    }

    public void onLocationLayerStart() {
    }

    public void onLocationLayerStop() {
    }
}
