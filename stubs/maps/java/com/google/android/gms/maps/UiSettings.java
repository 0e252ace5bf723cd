// Stand-in for Google Maps for Android (com.google.android.gms.maps, Play services): the map's on-screen controls, held only.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Compass and zoom controls start off here, unlike the Maps SDK, where both start enabled.
     */
    private boolean compassEnabled;
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
