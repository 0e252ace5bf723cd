// Stand-in for the Mapbox Maps SDK for Android 8.6 (com.mapbox.mapboxsdk.attribution): one attribution line.
package com.mapbox.mapboxsdk.attribution;

public class Attribution {
    public final String title;
    public final String url;

    public Attribution(String title, String url) {
        this.title = title;
        this.url = url;
    }
}
