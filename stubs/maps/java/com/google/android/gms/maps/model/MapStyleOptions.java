// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): a map style given as JSON.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
