// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps.widgets): the compass widget; not drawn.
package com.mapbox.mapboxsdk.maps.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class CompassView extends ImageView {
    public boolean fadeCompassViewFacingNorth = true;
    public boolean isDrawableSet;
    private int compassImageResource;

    public CompassView(Context context) {
        super(context);
    }

    public Drawable getCompassImage() {
        return getDrawable();
    }

    public int getCompassImageResource() {
        return compassImageResource;
    }

    public void resetAnimation() {
    }
}
