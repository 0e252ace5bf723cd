// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): the puck's images; none here.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public final class LayerBitmapProvider {
    public final Context context;

    public LayerBitmapProvider(Context context) {
        this.context = context;
    }
}
