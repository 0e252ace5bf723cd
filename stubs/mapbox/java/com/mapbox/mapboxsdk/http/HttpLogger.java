// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.http): the request log switch.
package com.mapbox.mapboxsdk.http;

public class HttpLogger {
    public static boolean logEnabled = true;
}
