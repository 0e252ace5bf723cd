// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): the visible
// region, computed from the camera and the map view's size (Web Mercator, 256 dp tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        // Tilt and bearing are ignored and only latLngBounds is filled, unlike the Maps SDK, whose
        // region follows a tilted or rotated camera.
        CameraPosition camera = map.getCameraPosition();
        double worldDp = 256.0 * Math.pow(2.0, camera.zoom);
        double x = (camera.target.longitude + 180.0) / 360.0 * worldDp;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldDp;
        double halfWidth = map.widthPx / map.density / 2.0;
        double halfHeight = map.heightPx / map.density / 2.0;
        LatLng southwest = new LatLng(latitude((y + halfHeight) / worldDp), (x - halfWidth) / worldDp * 360.0 - 180.0);
        LatLng northeast = new LatLng(latitude((y - halfHeight) / worldDp), (x + halfWidth) / worldDp * 360.0 - 180.0);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
