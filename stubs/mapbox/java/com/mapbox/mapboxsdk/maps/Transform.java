// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): moves the camera and reports the moves.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;

/**
 * Camera moves take effect at once; animateCamera only defers the move and idle events by one
 * pass, and cancelTransitions does nothing.
 */
public final class Transform implements MapView.OnCameraDidChangeListener {
    public final NativeMapView nativeMap;
    public final MapView mapView;
    public CameraPosition cameraPosition;
    public final CameraChangeDispatcher cameraChangeDispatcher;

    public Transform(MapView mapView, NativeMapView nativeMap, CameraChangeDispatcher cameraChangeDispatcher) {
        this.mapView = mapView;
        this.nativeMap = nativeMap;
        this.cameraChangeDispatcher = cameraChangeDispatcher;
    }

    public CameraPosition getCameraPosition() {
        if (cameraPosition == null) cameraPosition = invalidateCameraPosition();
        return cameraPosition;
    }

    public CameraPosition invalidateCameraPosition() {
        cameraPosition = nativeMap.getCameraPosition();
        return cameraPosition;
    }

    public boolean isValidCameraPosition(CameraPosition position) {
        return position != null && !position.equals(cameraPosition);
    }

    public void cancelTransitions() {
    }

    public double getBearing() {
        return getCameraPosition().bearing;
    }

    public double getTilt() {
        return getCameraPosition().tilt;
    }

    @Override
    public void onCameraDidChange(boolean animated) {
        if (animated) {
            invalidateCameraPosition();
            cameraChangeDispatcher.onCameraMove();
            cameraChangeDispatcher.onCameraIdle();
            mapView.mapChangeReceiver.onCameraDidChangeListenerList.remove(this);
        }
    }

    public void moveCamera(MapboxMap mapboxMap, CameraUpdate update, MapboxMap.CancelableCallback callback) {
        CameraPosition position = update.getCameraPosition(mapboxMap);
        if (isValidCameraPosition(position)) {
            cancelTransitions();
            cameraChangeDispatcher.onCameraMoveStarted(MapboxMap.OnCameraMoveStartedListener.REASON_API_ANIMATION);
            nativeMap.jumpTo(position.target, position.zoom, position.tilt, position.bearing, position.padding);
            invalidateCameraPosition();
            cameraChangeDispatcher.onCameraMove();
            cameraChangeDispatcher.onCameraIdle();
        }
        if (callback != null) callback.onFinish();
    }

    public void animateCamera(MapboxMap mapboxMap, CameraUpdate update, int durationMs, MapboxMap.CancelableCallback callback) {
        CameraPosition position = update.getCameraPosition(mapboxMap);
        if (isValidCameraPosition(position)) {
            cancelTransitions();
            cameraChangeDispatcher.onCameraMoveStarted(MapboxMap.OnCameraMoveStartedListener.REASON_API_ANIMATION);
            mapView.mapChangeReceiver.onCameraDidChangeListenerList.add(this);
            nativeMap.easeTo(position.target, position.zoom, position.bearing, position.tilt, position.padding, durationMs, true);
        }
        // onFinish runs at once, before the move's events arrive on the next pass; the SDK calls
        // it when the animation ends, or onCancel if the animation is interrupted, which never
        // happens here.
        if (callback != null) callback.onFinish();
    }
}
