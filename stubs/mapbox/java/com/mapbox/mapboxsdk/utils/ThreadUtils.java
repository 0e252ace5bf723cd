// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.utils): the main-thread check of style calls.
package com.mapbox.mapboxsdk.utils;

import android.os.Looper;

public final class ThreadUtils {
    public static void checkThread(String tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException(tag + ": not on the main thread");
    }
}
