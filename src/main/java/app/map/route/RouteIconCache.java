package app.map.route;

import com.google.android.gms.maps.model.BitmapDescriptor;

import transit.model.Vehicle;

import java.util.HashMap;

/** Holds route icons and builds the keys they are cached under. */
public class RouteIconCache {

    public HashMap<String, BitmapDescriptor> icons = new HashMap<>();
    public HashMap<String, String> iconKeys = new HashMap<>();
    public float density = 1;

    /**
     * Vehicles with the same route name, colours and rounded bearing share one cache key.
     */
    public final String buildKey(Vehicle line) {
        // Round to step of 5
        int ceil = line.hasBearing() ? (int) Math.round(((double)line.getBearing() / 5)) * 5 : -1;

        return line.getRoute().getShortName() + "+" +
                line.getRoute().getColor() + "+" +
                line.getRoute().getTextColor() + "+" +
                ceil;
    }
}
