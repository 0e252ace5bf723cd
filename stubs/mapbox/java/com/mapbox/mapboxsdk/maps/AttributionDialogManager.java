// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the attribution button's dialog.
package com.mapbox.mapboxsdk.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AttributionDialogManager implements View.OnClickListener {
    public final Context context;
    public final MapboxMap mapboxMap;
    public AlertDialog dialog;

    public AttributionDialogManager(Context context, MapboxMap mapboxMap) {
        this.context = context;
        this.mapboxMap = mapboxMap;
    }

    @Override
    public void onClick(View view) {
    }
}
