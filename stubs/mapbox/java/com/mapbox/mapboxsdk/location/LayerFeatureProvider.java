// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): part of the location puck; holds nothing here.
package com.mapbox.mapboxsdk.location;

public final class LayerFeatureProvider {
}
