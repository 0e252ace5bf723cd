// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.storage): the tile cache; nothing is cached here.
package com.mapbox.mapboxsdk.storage;

import android.content.Context;

public class FileSource {
    private static FileSource INSTANCE;
    public int activeCount;

    public static synchronized FileSource getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new FileSource();
        return INSTANCE;
    }

    public void activate() {
        activeCount++;
    }

    public void deactivate() {
        activeCount--;
    }
}
