// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the native renderer. Holds the camera and the style's sources, layers and images; draws nothing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Style state lives in insertion-ordered maps, so layer order is simply the order of adding.
 */
public final class NativeMapView implements NativeMap {
    public final MapView mapView;
    public final LinkedHashMap<String, Source> sources = new LinkedHashMap<>();
    public final LinkedHashMap<String, Layer> layers = new LinkedHashMap<>();
    public final Map<String, Bitmap> images = new LinkedHashMap<>();
    public CameraPosition cameraPosition = CameraPosition.DEFAULT;
    public double[] contentPadding = new double[4];
    public boolean destroyed;

    public NativeMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void jumpTo(LatLng center, double zoom, double pitch, double bearing, double[] padding) {
        cameraPosition = new CameraPosition(center, zoom, pitch, bearing, padding != null ? padding : cameraPosition.padding);
    }

    /** Moves at once; the end of the move is reported on the next main-loop pass, as an animation's end would be. */
    public void easeTo(LatLng center, double zoom, double bearing, double pitch, double[] padding, long duration, boolean easing) {
        jumpTo(center, zoom, pitch, bearing, padding);
        new Handler(Looper.getMainLooper()).post(() -> mapView.mapChangeReceiver.onCameraDidChange(true));
    }

    public void flyTo(LatLng center, double zoom, double bearing, double pitch, double[] padding, long duration) {
        // Same as easeTo here, with no zoom-out arc as the SDK draws.
        easeTo(center, zoom, bearing, pitch, padding, duration, true);
    }

    public void setContentPadding(double[] padding) {
        contentPadding = padding;
    }

    /** The camera that shows the bounds inside the view less the padding (web mercator, 512 px tiles). */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding, double bearing, double pitch) {
        float density = mapView.getResources().getDisplayMetrics().density;
        double width = Math.max(1, mapView.getWidth() - padding[0] - padding[2]) / density;
        double height = Math.max(1, mapView.getHeight() - padding[1] - padding[3]) / density;
        double x = Projection.mercatorX(bounds.longitudeEast) - Projection.mercatorX(bounds.longitudeWest);
        double y = Projection.mercatorY(bounds.latitudeSouth) - Projection.mercatorY(bounds.latitudeNorth);
        double zoom = Math.min(Math.log(width / (512 * Math.max(x, 1e-9))), Math.log(height / (512 * Math.max(y, 1e-9)))) / Math.log(2);
        return new CameraPosition(bounds.getCenter(), Math.max(0, Math.min(22, zoom)), pitch, bearing, null);
    }

    public void onLowMemory() {
    }

    /**
     * Only sets the flag, which drops pending style loads; the SDK also releases the native
     * renderer.
     */
    public void destroy() {
        destroyed = true;
    }
}
