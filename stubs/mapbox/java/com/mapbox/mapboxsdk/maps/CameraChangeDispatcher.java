// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): hands camera events to the app's listeners.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each event reaches the listeners at once on the caller's thread and the handler goes unused; no
 * method fires the cancel listeners, which the SDK's dispatcher does notify.
 */
public final class CameraChangeDispatcher {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final CopyOnWriteArrayList<MapboxMap.OnCameraMoveStartedListener> onCameraMoveStarted = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<MapboxMap.OnCameraMoveCanceledListener> onCameraMoveCanceled = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<MapboxMap.OnCameraMoveListener> onCameraMove = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<MapboxMap.OnCameraIdleListener> onCameraIdle = new CopyOnWriteArrayList<>();

    public void onCameraMoveStarted(int reason) {
        for (MapboxMap.OnCameraMoveStartedListener listener : onCameraMoveStarted) listener.onCameraMoveStarted(reason);
    }

    public void onCameraMove() {
        for (MapboxMap.OnCameraMoveListener listener : onCameraMove) listener.onCameraMove();
    }

    public void onCameraIdle() {
        for (MapboxMap.OnCameraIdleListener listener : onCameraIdle) listener.onCameraIdle();
    }
}
