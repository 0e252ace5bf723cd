// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): screen points to coordinates and back, web mercator with 512 px tiles around the view's centre.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Projects as if the map were flat and north-up, ignoring bearing, tilt and content padding, which
 * the SDK's projection accounts for, so results differ once the camera is rotated or tilted.
 */
public class Projection {
    public final NativeMapView nativeMapView;
    public final MapView mapView;

    public Projection(NativeMapView nativeMapView, MapView mapView) {
        this.nativeMapView = nativeMapView;
        this.mapView = mapView;
    }

    static double mercatorX(double lon) {
        return (lon + 180) / 360;
    }

    static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double worldSize() {
        return 512 * Math.pow(2, nativeMapView.cameraPosition.zoom) * mapView.getResources().getDisplayMetrics().density;
    }

    private float width() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    private float height() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = nativeMapView.cameraPosition;
        double size = worldSize();
        double x = (mercatorX(latLng.getLongitude()) - mercatorX(camera.target.getLongitude())) * size + width() / 2;
        double y = (mercatorY(latLng.getLatitude()) - mercatorY(camera.target.getLatitude())) * size + height() / 2;
        return new PointF((float) x, (float) y);
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = nativeMapView.cameraPosition;
        double size = worldSize();
        double mx = mercatorX(camera.target.getLongitude()) + (point.x - width() / 2) / size;
        double my = mercatorY(camera.target.getLatitude()) + (point.y - height() / 2) / size;
        double lon = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lon);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng northWest = fromScreenLocation(new PointF(0, 0));
        LatLng southEast = fromScreenLocation(new PointF(width(), height()));
        return new VisibleRegion(LatLngBounds.from(northWest.getLatitude(), southEast.getLongitude(), southEast.getLatitude(), northWest.getLongitude()));
    }
}
