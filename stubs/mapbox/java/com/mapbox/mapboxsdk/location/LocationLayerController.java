// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): draws the puck; here it only keeps the render mode.
package com.mapbox.mapboxsdk.location;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocationLayerController {
    public int renderMode = RenderMode.NORMAL;

    public LocationLayerController(MapboxMap mapboxMap, Style style, LayerSourceProvider layerSourceProvider, LayerFeatureProvider featureProvider,
                                   LayerBitmapProvider bitmapProvider, LocationComponentOptions options, OnRenderModeChangedListener listener) {
    }

    public void applyStyle(LocationComponentOptions options) {
    }
}
