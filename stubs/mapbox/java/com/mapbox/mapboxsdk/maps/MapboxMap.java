// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the map the app talks to: camera, style, listeners, feature queries over what the app added.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Routes camera calls to Transform and listener registration to the dispatcher and gesture
 * detector; what differs from the SDK is in the style loading, the feature query and the bounds
 * fit.
 */
public final class MapboxMap {
    public final NativeMapView nativeMapView;
    public final UiSettings uiSettings;
    public final Projection projection;
    public final Transform transform;
    public final CameraChangeDispatcher cameraChangeDispatcher;
    public final MapGestureDetector mapGestureDetector;
    public LocationComponent locationComponent;
    public Style style;
    public boolean debugActive;

    public MapboxMap(NativeMapView nativeMapView, Transform transform, UiSettings uiSettings, Projection projection,
                     CameraChangeDispatcher cameraChangeDispatcher, MapGestureDetector mapGestureDetector) {
        this.nativeMapView = nativeMapView;
        this.transform = transform;
        this.uiSettings = uiSettings;
        this.projection = projection;
        this.cameraChangeDispatcher = cameraChangeDispatcher;
        this.mapGestureDetector = mapGestureDetector;
        this.locationComponent = new LocationComponent(this, transform);
    }

    public interface OnMapClickListener {
        boolean onMapClick(com.mapbox.mapboxsdk.geometry.LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(com.mapbox.mapboxsdk.geometry.LatLng point);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_API_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 2;
        int REASON_API_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMoveListener {
        void onMoveBegin(Object detector);

        void onMove(Object detector);

        void onMoveEnd(Object detector);
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public CameraPosition getCameraPosition() {
        return transform.getCameraPosition();
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    /** The style once loaded, else null. */
    public Style getStyle() {
        return style == null || !style.fullyLoaded ? null : style;
    }

    public void setStyle(String url, Style.OnStyleLoaded callback) {
        if (style != null) style.clear();
        nativeMapView.sources.clear();
        nativeMapView.layers.clear();
        nativeMapView.images.clear();
        Style loading = new Style(url, nativeMapView);
        style = loading;
        // Nothing is fetched from the URL; the style counts as loaded on the next main-loop pass,
        // while the SDK downloads and parses it first; the callback is dropped if another setStyle
        // or a destroy comes in between.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (style != loading || nativeMapView.destroyed) return;
            loading.fullyLoaded = true;
            if (callback != null) callback.onStyleLoaded(loading);
        });
    }

    public void notifyDeveloperAnimationListeners() {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        nativeMapView.setContentPadding(new double[] {left, top, right, bottom});
    }

    public void moveCamera(CameraUpdate update) {
        notifyDeveloperAnimationListeners();
        transform.moveCamera(this, update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        notifyDeveloperAnimationListeners();
        transform.animateCamera(this, update, durationMs, callback);
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapGestureDetector.onMapClickListenerList.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        mapGestureDetector.onMapClickListenerList.remove(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        mapGestureDetector.onMapLongClickListenerList.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        mapGestureDetector.onMoveListenerList.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraChangeDispatcher.onCameraIdle.add(listener);
    }

    public void removeOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraChangeDispatcher.onCameraIdle.remove(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraChangeDispatcher.onCameraMove.add(listener);
    }

    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        return queryRenderedFeatures(new RectF(coordinates.x, coordinates.y, coordinates.x, coordinates.y), layerIds);
    }

    /**
     * The features of the named layers (all layers when none are named), topmost layer first, whose
     * points or line vertices fall inside the box on screen and that pass the layer's filter and zoom range.
     */
    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        List<Layer> layers = new ArrayList<>(nativeMapView.layers.values());
        double zoom = getCameraPosition().zoom;
        // Hit-tests only GeoJSON sources, by their points and line vertices projected to screen;
        // the SDK queries what was rendered, so a tap inside a polygon, on a line between vertices
        // or on an icon's extent matches there but not here.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layerIds != null && layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId())) continue;
            Source source = nativeMapView.sources.get(layer.getSourceId());
            if (!(source instanceof GeoJsonSource) || zoom < layer.getMinZoom() || zoom >= layer.getMaxZoom()) continue;
            for (Feature feature : ((GeoJsonSource) source).features()) {
                if (!layer.matches(feature, zoom)) continue;
                for (com.mapbox.geojson.Point point : GeoJsonSource.points(feature.geometry())) {
                    PointF screen = projection.toScreenLocation(new com.mapbox.mapboxsdk.geometry.LatLng(point.latitude(), point.longitude()));
                    if (screen.x >= box.left && screen.x <= box.right && screen.y >= box.top && screen.y <= box.bottom) {
                        result.add(feature);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /** The camera that shows the bounds: their centre, zoomed so their larger span fills the map. */
    public CameraPosition getCameraForLatLngBounds(com.mapbox.mapboxsdk.geometry.LatLngBounds bounds, int[] padding, double bearing, double tilt) {
        // Ignores padding, bearing and the view's size and takes zoom from the larger degree span
        // alone, at most 20 and 17 for a single point; the SDK fits the bounds to the view less
        // the padding.
        double span = Math.max(bounds.latitudeNorth - bounds.latitudeSouth, bounds.longitudeEast - bounds.longitudeWest);
        double zoom = span > 0 ? Math.min(20, Math.log(360 / span) / Math.log(2)) : 17;
        return new CameraPosition(bounds.getCenter(), zoom, tilt, bearing, null);
    }
}
