// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.location): animator-set factory singleton.
package com.mapbox.mapboxsdk.location;

public final class MapboxAnimatorSetProvider {
    public static MapboxAnimatorSetProvider INSTANCE;
}
