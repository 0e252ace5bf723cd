// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): told when the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
