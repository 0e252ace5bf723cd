// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the map view. It makes its map on the next main-loop pass, then calls the ready callbacks; taps and
// long presses on it reach the map's click listeners. It draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.maps.renderer.MapRenderer;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;

import java.util.ArrayList;
import java.util.List;

/**
 * No GL surface or renderer is made, so mapRenderer stays null, and gestures come from a plain
 * Android GestureDetector that sees only taps and long presses; the SDK's view renders tiles and
 * handles pan, zoom and rotate gestures.
 */
public class MapView extends FrameLayout {
    public final MapChangeReceiver mapChangeReceiver = new MapChangeReceiver();
    public final MapCallback mapCallback = new MapCallback();
    public final InitialRenderCallback initialRenderCallback = new InitialRenderCallback();
    public NativeMap nativeMapView;
    public MapboxMap mapboxMap;
    public AttributionClickListener attributionClickListener;
    public final MapboxMapOptions mapboxMapOptions;
    public MapRenderer mapRenderer;
    public boolean destroyed;
    public CompassView compassView;
    public final MapGestureDetector mapGestureDetector = new MapGestureDetector();
    public Bundle savedInstanceState;
    public boolean isStarted;
    private final GestureDetector gestureDetector;

    public interface OnCameraDidChangeListener {
        void onCameraDidChange(boolean animated);
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        mapboxMapOptions = options != null ? options : MapboxMapOptions.createFromAttributes(context);
        compassView = new CompassView(context);
        addView(compassView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mapboxMap != null && mapGestureDetector.notifyOnMapClickListeners(new PointF(e.getX(), e.getY()));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (mapboxMap != null) mapGestureDetector.notifyOnMapLongClickListeners(new PointF(e.getX(), e.getY()));
            }
        });
        new Handler(Looper.getMainLooper()).post(this::initialiseMap);
    }

    private void initialiseMap() {
        if (destroyed) return;
        Context context = getContext();
        NativeMapView nativeMap = new NativeMapView(this);
        nativeMapView = nativeMap;
        if (mapboxMapOptions.cameraPosition != null) {
            nativeMap.cameraPosition = mapboxMapOptions.cameraPosition;
        }
        CameraChangeDispatcher dispatcher = new CameraChangeDispatcher();
        Transform transform = new Transform(this, nativeMap, dispatcher);
        Projection projection = new Projection(nativeMap, this);
        mapGestureDetector.projection = projection;
        View attribution = new View(context);
        // Attribution and logo are blank 1×1 views where the SDK shows image views, and an
        // attribution click reaches a dialog manager whose onClick here does nothing, while the
        // SDK's shows the attribution dialog.
        addView(attribution, new FrameLayout.LayoutParams(1, 1, mapboxMapOptions.attributionGravity));
        View logo = new View(context);
        logo.setVisibility(mapboxMapOptions.logoEnabled ? VISIBLE : GONE);
        addView(logo, new FrameLayout.LayoutParams(1, 1, Gravity.BOTTOM | Gravity.START));
        UiSettings uiSettings = new UiSettings(compassView, attribution, logo);
        mapboxMap = new MapboxMap(nativeMap, transform, uiSettings, projection, dispatcher, mapGestureDetector);
        attributionClickListener = new AttributionClickListener(context, mapboxMap);
        attribution.setOnClickListener(attributionClickListener);
        mapCallback.onMapReady();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mapboxMap == null) mapCallback.onMapReadyCallbackList.add(callback);
        else callback.onMapReady(mapboxMap);
    }

    public final class MapCallback {
        public final List<OnMapReadyCallback> onMapReadyCallbackList = new ArrayList<>();

        void onMapReady() {
            List<OnMapReadyCallback> callbacks = new ArrayList<>(onMapReadyCallbackList);
            onMapReadyCallbackList.clear();
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(mapboxMap);
        }
    }

    public final class InitialRenderCallback {
    }

    public static final class AttributionClickListener implements View.OnClickListener {
        public final AttributionDialogManager defaultDialogManager;
        public final UiSettings uiSettings;

        AttributionClickListener(Context context, MapboxMap mapboxMap) {
            defaultDialogManager = new AttributionDialogManager(context, mapboxMap);
            uiSettings = mapboxMap.getUiSettings();
        }

        @Override
        public void onClick(View v) {
            AttributionDialogManager manager = uiSettings.attributionDialogManager;
            (manager != null ? manager : defaultDialogManager).onClick(v);
        }
    }
}
