// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.module.http): the OkHttp client the map's requests go through.
package com.mapbox.mapboxsdk.module.http;

import okhttp3.OkHttpClient;

public class HttpRequestImpl {
    public static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient();
    public static OkHttpClient client = DEFAULT_CLIENT;
}
