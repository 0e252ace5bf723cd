// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.utils): clamp.
package com.mapbox.mapboxsdk.utils;

public final class MathUtils {
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
