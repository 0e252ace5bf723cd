// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): animator factory singleton.
package com.mapbox.mapboxsdk.location;

public final class MapboxAnimatorProvider {
    public static MapboxAnimatorProvider INSTANCE;
}
