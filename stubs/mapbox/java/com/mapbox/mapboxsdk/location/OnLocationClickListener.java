// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): told of taps on the location puck.
package com.mapbox.mapboxsdk.location;

public interface OnLocationClickListener {
    void onLocationComponentClick();
}
