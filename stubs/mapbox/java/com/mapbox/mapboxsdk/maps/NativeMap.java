// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.maps): the renderer behind a map view; here only NativeMapView.
package com.mapbox.mapboxsdk.maps;

public interface NativeMap {
}
