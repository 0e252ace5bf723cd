// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk): the SDK entry point; no token, no telemetry.
package com.mapbox.mapboxsdk;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.TelemetryDefinition;

public final class Mapbox {
    private static Mapbox INSTANCE;
    private final Context context;
    private final String accessToken;
    public static Boolean connected;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (INSTANCE == null) INSTANCE = new Mapbox(context.getApplicationContext(), accessToken);
        return INSTANCE;
    }

    public static String getAccessToken() {
        return INSTANCE == null ? null : INSTANCE.accessToken;
    }

    /**
     * Called before getInstance, this throws NullPointerException, where the SDK throws
     * MapboxConfigurationException.
     */
    public static Context getApplicationContext() {
        return INSTANCE.context;
    }

    public static TelemetryDefinition getTelemetry() {
        return null;
    }

    public static void setConnected(Boolean value) {
        connected = value;
    }
}
