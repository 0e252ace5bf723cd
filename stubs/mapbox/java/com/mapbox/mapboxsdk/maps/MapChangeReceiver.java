// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the renderer's change events, by kind.
package com.mapbox.mapboxsdk.maps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps one list per renderer event, but only camera-did-change is ever dispatched, and only to
 * listeners of that interface; the SDK's receiver fires every kind from the renderer, so here the
 * other lists are stored and never called.
 */
public final class MapChangeReceiver {
    public final List<Object> onCameraWillChangeListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onCameraIsChangingListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onCameraDidChangeListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onWillStartLoadingMapListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onDidFinishLoadingMapListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onDidFailLoadingMapListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onWillStartRenderingFrameList = new CopyOnWriteArrayList<>();
    public final List<Object> onDidFinishRenderingFrameList = new CopyOnWriteArrayList<>();
    public final List<Object> onWillStartRenderingMapListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onDidFinishRenderingMapListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onDidBecomeIdleListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onDidFinishLoadingStyleListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onSourceChangedListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onStyleImageMissingListenerList = new CopyOnWriteArrayList<>();
    public final List<Object> onCanRemoveUnusedStyleImageListenerList = new CopyOnWriteArrayList<>();

    public void onCameraDidChange(boolean animated) {
        for (Object listener : onCameraDidChangeListenerList) {
            if (listener instanceof MapView.OnCameraDidChangeListener) ((MapView.OnCameraDidChangeListener) listener).onCameraDidChange(animated);
        }
    }
}
