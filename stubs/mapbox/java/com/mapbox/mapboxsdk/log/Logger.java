// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.log): logs through android.util.Log.
package com.mapbox.mapboxsdk.log;

import android.util.Log;

public final class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
