// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.utils): colour to style text.
package com.mapbox.mapboxsdk.utils;

import java.util.Locale;

public class ColorUtils {
    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)", (color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, ((color >> 24) & 0xff) / 255f);
    }
}
